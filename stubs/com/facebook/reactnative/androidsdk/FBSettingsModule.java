// Stand-in for react-native-fbsdk-next (npm source only, no Maven binary): the module under the
// name JS knows it by. Facebook sign-in is a sign-in service and is not rebuilt.
package com.facebook.reactnative.androidsdk;

import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class FBSettingsModule extends ReactContextBaseJavaModule {

    @Override
    public String getName() {
        return "FBSettings";
    }
}
