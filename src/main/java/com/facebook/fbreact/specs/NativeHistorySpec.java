/*
 * Abstract bridge module named "History" declaring calls a subclass implements for history entries
 * and search strings. addSearch and deleteSearch take only a string and return nothing to
 * JavaScript, while the other four settle a Promise.
 */
package com.facebook.fbreact.specs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeHistorySpec extends ReactContextBaseJavaModule implements TurboModule {
    public static final String NAME = "History";

    public NativeHistorySpec(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    @Nonnull
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public abstract void addSearch(String search);

    @ReactMethod
    public abstract void deleteHistory(Promise promise);

    @ReactMethod
    public abstract void deleteSearch(String search);

    @ReactMethod
    public abstract void getHistory(Promise promise);

    @ReactMethod
    public abstract void getSearches(Promise promise);

    /**
     * The entries arrive as a ReadableArray of bridge values; the subclass must convert them
     * itself.
     */
    @ReactMethod
    public abstract void saveHistory(ReadableArray readableArray, Promise promise);
}
