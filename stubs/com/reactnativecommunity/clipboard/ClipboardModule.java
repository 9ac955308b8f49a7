// Stand-in for @react-native-clipboard/clipboard (npm source only, no Maven binary): the module
// under the name JS knows it by.
package com.reactnativecommunity.clipboard;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ClipboardModule extends ReactContextBaseJavaModule {

    public ClipboardModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNCClipboard";
    }
}
