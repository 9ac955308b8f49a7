/*
 * Persists string and boolean values under string keys in an injected SharedPreferences for
 * JavaScript. Setters write through an editor and resolve true. Getters resolve the stored value,
 * or a fixed default when the key is absent.
 */
package it.caltetor.android.commons.react_native.turbo_module;

import android.content.SharedPreferences;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public class NativeStorage extends ReactContextBaseJavaModule implements TurboModule {

    public static final String NAME = "Storage";

    private final SharedPreferences mSharedPreferences;

    public NativeStorage(ReactApplicationContext reactContext, SharedPreferences sharedPreferences) {
        super(reactContext);
        mSharedPreferences = sharedPreferences;
    }

    @Nonnull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void setString(final String key, final String value, Promise promise) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        // The promise therefore resolves before the disk write is done, yet a following getString
        // already sees the new value.
        editor.apply();
        promise.resolve(true);
    }

    @ReactMethod
    public void getString(final String key, Promise promise) {
        // A missing key resolves null.
        promise.resolve(mSharedPreferences.getString(key, null));
    }

    @ReactMethod
    public void setBool(final String key, final Boolean value, Promise promise) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
        promise.resolve(true);
    }

    @ReactMethod
    public void getBool(final String key, Promise promise) {
        // A missing key reads as false, the same as a stored false, so the two cannot be told
        // apart.
        promise.resolve(mSharedPreferences.getBoolean(key, false));
    }

}
