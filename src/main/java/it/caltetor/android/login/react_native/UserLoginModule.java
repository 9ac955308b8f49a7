/*
 * Gives React Native JavaScript the current login state through one bridge method. It resolves a
 * promise with the user id and token, or with null when nobody is logged in. The module is
 * registered under its own simple class name.
 */
package it.caltetor.android.login.react_native;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import it.caltetor.android.login.UserLogin;

import javax.annotation.Nonnull;

public class UserLoginModule extends BaseJavaModule {

    private final UserLogin userLogin;

    public UserLoginModule(UserLogin userLogin) {
        this.userLogin = userLogin;
    }

    @Nonnull
    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @ReactMethod
    public void getCredentials(Promise promise) {
        // The promise is resolved in both branches and never rejected, so JavaScript callers must
        // check for null rather than catch an error.
        if (!userLogin.isLogged()) {
            promise.resolve(null);
        } else {
            WritableMap map = Arguments.createMap();
            map.putString("uuid", userLogin.getUserId());
            map.putString("token", userLogin.getLoginToken());
            promise.resolve(map);
        }
    }
}
