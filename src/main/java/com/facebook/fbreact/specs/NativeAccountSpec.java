/*
 * Abstract bridge module that JavaScript reaches under the name "Account"; a concrete subclass
 * supplies the login call, and its outcome travels back through the Promise it is handed.
 */
package com.facebook.fbreact.specs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeAccountSpec extends ReactContextBaseJavaModule implements TurboModule {
    public static final String NAME = "Account";

    public NativeAccountSpec(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    @Nonnull
    public String getName() {
        // JavaScript looks the module up by this string, so renaming it breaks callers.
        return NAME;
    }

    @ReactMethod
    public abstract void doGoogleLogin(Promise promise);
}
