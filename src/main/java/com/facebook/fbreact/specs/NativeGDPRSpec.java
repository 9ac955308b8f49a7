/*
 * Abstract bridge module named "GDPR" listing consent-related calls that a subclass implements.
 * Methods with a Promise report a value or status back to JavaScript; acceptAllPreferences,
 * clearPreferences, rejectPreferences and setPreferencesWithProfilation take none and give the
 * caller no result.
 */
package com.facebook.fbreact.specs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeGDPRSpec extends ReactContextBaseJavaModule implements TurboModule {
    public static final String NAME = "GDPR";

    public NativeGDPRSpec(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    @Nonnull
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public abstract void acceptAllPreferences();

    @ReactMethod
    public abstract void clearPreferences();

    @ReactMethod
    public abstract void getAppTrackingTransparencyStatus(Promise promise);

    @ReactMethod
    public abstract void getConsentPreferences(Promise promise);

    @ReactMethod
    public abstract void rejectPreferences();

    @ReactMethod
    public abstract void requestAppTrackingTransparency(Promise promise);

    /**
     * The flag is passed from JavaScript as a boolean; nothing here returns a result, so the
     * caller cannot tell when or whether it took effect.
     */
    @ReactMethod
    public abstract void setPreferencesWithProfilation(boolean withProfilation);

    @ReactMethod
    public abstract void shouldGetConsent(Promise promise);
}
