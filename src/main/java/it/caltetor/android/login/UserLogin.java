package it.caltetor.android.login;

import android.content.SharedPreferences;

/**
 * The logged user, by the id and the token that the login link gave, kept in the user_login
 * preferences that JS reads and writes too.
 */
public class UserLogin {

    private static final String USER_ID_KEY = "uuid";
    private static final String LOGIN_TOKEN_KEY = "token";

    private final SharedPreferences mSharedPreferences;

    public UserLogin(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    public boolean isLogged() {
        return getUserId() != null && getLoginToken() != null;
    }

    public String getUserId() {
        return mSharedPreferences.getString(USER_ID_KEY, null);
    }

    public void setUserId(String userId) {
        mSharedPreferences.edit().putString(USER_ID_KEY, userId).apply();
    }

    public String getLoginToken() {
        return mSharedPreferences.getString(LOGIN_TOKEN_KEY, null);
    }

    public void setLoginToken(String loginToken) {
        mSharedPreferences.edit().putString(LOGIN_TOKEN_KEY, loginToken).apply();
    }

    public void logout() {
        mSharedPreferences.edit().remove(USER_ID_KEY).remove(LOGIN_TOKEN_KEY).apply();
    }
}
