// Stand-in for react-native-fbsdk-next (npm source only, no Maven binary): hands activity results
// to the Facebook SDK's callback manager, which passes each to the callback of its request code.
package com.facebook.reactnative.androidsdk;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;

public class FBActivityEventListener {

    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
