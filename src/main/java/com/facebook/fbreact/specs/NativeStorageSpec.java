/*
 * Abstract bridge module named "Storage" offering key-based reads and writes of booleans and
 * strings to JavaScript; the subclass chooses where values live, and every method, setters
 * included, reports back through a Promise.
 */
package com.facebook.fbreact.specs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeStorageSpec extends ReactContextBaseJavaModule implements TurboModule {
    public static final String NAME = "Storage";

    public NativeStorageSpec(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    @Nonnull
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public abstract void getBool(String key, Promise promise);

    @ReactMethod
    public abstract void getString(String key, Promise promise);

    /**
     * Setters take a Promise too, so JavaScript can await completion before reading the key back.
     */
    @ReactMethod
    public abstract void setBool(String key, boolean value, Promise promise);

    @ReactMethod
    public abstract void setString(String key, String value, Promise promise);
}
