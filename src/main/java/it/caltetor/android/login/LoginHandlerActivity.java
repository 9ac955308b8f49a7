package it.caltetor.android.login;

import android.os.Bundle;

import it.caltetor.android.R;
import it.caltetor.android.commons.CaltetorActivity;

/**
 * Receive the deeplink generated from an Auth flow, once the user has completed the login.
 * When this activity is the task root, resend the deeplink to the HomeActivity;
 * otherwise forward the intent to React Native. In both cases finish immediately after.
 */
public class LoginHandlerActivity extends CaltetorActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Delegates to the application's LoginHandler, which always calls finish() on this
        // activity, so the activity never stays on screen.
        getCaltetorApplication().getLoginHandler().handleLogin(this);
    }

    @Override
    protected int getActivityContentLayout() {
        return R.layout.react_activity_view;
    }

}
