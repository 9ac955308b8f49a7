/*
 * Abstract bridge module registered with JavaScript as "Barcode", declaring a single asynchronous
 * open call whose result a subclass reports through the Promise it receives.
 */
package com.facebook.fbreact.specs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeBarcodeSpec extends ReactContextBaseJavaModule implements TurboModule {
    public static final String NAME = "Barcode";

    public NativeBarcodeSpec(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    @Nonnull
    public String getName() {
        return NAME;
    }

    /**
     * Takes no arguments; the subclass settles the Promise to answer the JavaScript caller.
     */
    @ReactMethod
    public abstract void open(Promise promise);
}
