/*
 * Abstract bridge module named "Browser" that exposes one JavaScript-callable method taking a URL
 * string; the concrete subclass does the work and answers through the Promise.
 */
package com.facebook.fbreact.specs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeBrowserSpec extends ReactContextBaseJavaModule implements TurboModule {
    public static final String NAME = "Browser";

    public NativeBrowserSpec(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    @Nonnull
    public String getName() {
        return NAME;
    }

    /**
     * The url arrives as JavaScript passed it; no checking of it happens at this level.
     */
    @ReactMethod
    public abstract void openInternalBrowser(String url, Promise promise);
}
