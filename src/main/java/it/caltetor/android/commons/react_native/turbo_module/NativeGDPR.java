/*
 * Exposes consent management from GartetroWrapper to JavaScript. Reads (consent status and the two
 * purpose flags) resolve promises directly on the calling thread. Every store write is posted to
 * the main looper and returns nothing, so JavaScript cannot tell when a write has landed. A read
 * issued right after a write may therefore still see the old state.
 */
package it.caltetor.android.commons.react_native.turbo_module;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;
import com.gartetro.iab.internal.data.StorePreferences;

import it.caltetor.android.gdpr.GartetroWrapper;

import javax.annotation.Nonnull;

/**
 * Bridges gartetro consent storage to JavaScript. Writes go to the main thread.
 */
public class NativeGDPR extends BaseJavaModule implements TurboModule {
    public static final String NAME = "GDPR";

    private final GartetroWrapper gartetroWrapper;

    public NativeGDPR(GartetroWrapper gartetroWrapper) {
        this.gartetroWrapper = gartetroWrapper;
    }

    @Nonnull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void clearPreferences() {
        runOnMainThread(gartetroWrapper::clearData);
    }

    @ReactMethod
    public void acceptAllPreferences() {
        runOnMainThread(gartetroWrapper::acceptAllPreferences);
    }

    @ReactMethod
    public void setPreferencesWithProfilation(boolean profilation) {
        // The current preferences object is fetched and edited on the calling thread; only the
        // final setStorePreferences is deferred to the main thread. Purposes other than "1" and
        // "5" are left as they were.
        StorePreferences preference = gartetroWrapper.getStorePreferences();

        preference.purposes.put("1", true);
        preference.purposes.put("5", profilation);

        runOnMainThread(() -> gartetroWrapper.setStorePreferences(preference));
    }

    @ReactMethod
    public void getConsentPreferences(Promise promise) {
        WritableMap map = new WritableNativeMap();
        // Reports exactly the two purposes that setPreferencesWithProfilation writes, keyed by
        // their string ids.
        map.putBoolean("1", gartetroWrapper.isPurposeEnabled(1));
        map.putBoolean("5", gartetroWrapper.isPurposeEnabled(5));

        promise.resolve(map);
    }

    @ReactMethod
    public void rejectPreferences() {
        runOnMainThread(gartetroWrapper::rejectPreferences);
    }

    @ReactMethod
    public void shouldGetConsent(Promise promise) {
        promise.resolve(gartetroWrapper.shouldGetConsent());
    }

    private void runOnMainThread(final Runnable runnable) {
        // Each call builds a fresh Handler on the main looper. Posts run in the order they are
        // made, so successive writes apply in call order.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
