/*
 * Completes the login deeplink: when the activity is its task's root, HomeActivity is started with
 * the deeplink URI; otherwise the intent goes to React Native. The activity always finishes.
 */
package it.caltetor.android.login;

import android.content.Intent;

import it.caltetor.android.home.HomeActivity;

public class LoginHandler {

    public void handleLogin(LoginHandlerActivity callingActivity) {
        Intent intent;
        if (callingActivity.isTaskRoot()) {
            intent = new Intent(callingActivity.getApplicationContext(), HomeActivity.class);
            intent.setData(callingActivity.getIntent().getData());
            callingActivity.startActivity(intent);
        } else {
            callingActivity.handleIntentInReact(callingActivity.getIntent());
        }
        callingActivity.finish();
    }

}
