/*
 * React Native module that stores strings and booleans for JavaScript in the injected
 * SharedPreferences, one key at a time.
 */
package it.caltetor.android.commons.react_native;

import android.content.SharedPreferences;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;

public class StorageModule extends BaseJavaModule {

    private final SharedPreferences mSharedPreferences;

    public StorageModule(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @ReactMethod
    public void setString(String key, String value, Promise promise) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        // apply writes to disk in the background, so true is resolved before the value is
        // persisted, though later reads already see it.
        editor.apply();
        promise.resolve(true);
    }

    @ReactMethod
    public void getString(String key, Promise promise) {
        // A missing key resolves null.
        String value = mSharedPreferences.getString(key, null);
        promise.resolve(value);
    }

    @ReactMethod
    public void setBool(String key, Boolean value, Promise promise) {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The boxed value is unboxed here, so a null from JavaScript throws NullPointerException.
        editor.putBoolean(key, value);
        editor.apply();
        promise.resolve(true);
    }

    @ReactMethod
    public void getBool(String key, Promise promise) {
        // A missing key resolves false, the same as a stored false.
        promise.resolve(mSharedPreferences.getBoolean(key, false));
    }
}
