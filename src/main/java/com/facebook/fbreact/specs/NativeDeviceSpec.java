/*
 * Abstract bridge module named "Device" that exports constants and four JavaScript-callable
 * methods for a subclass to implement. getConstants wraps the subclass's getTypedExportedConstants
 * and, only in debug or internal builds, checks the map's keys against the declared set before
 * returning it; other builds return the map unchecked.
 */
package com.facebook.fbreact.specs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.build.ReactBuildConfig;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class NativeDeviceSpec extends ReactContextBaseJavaModule implements TurboModule {
    public static final String NAME = "Device";

    public NativeDeviceSpec(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    @Nonnull
    public String getName() {
        return NAME;
    }

    @Override
    @Nullable
    public final Map<String, Object> getConstants() {
        Map<String, Object> typedExportedConstants = getTypedExportedConstants();
        if (ReactBuildConfig.DEBUG || ReactBuildConfig.IS_INTERNAL_BUILD) {
            Set<String> requiredConstants = new HashSet<>(Arrays.asList("appVersion"));
            Set<String> optionalConstants = new HashSet<>();
            // Holds keys present in the map but not declared; with optionalConstants empty, any
            // key other than appVersion lands here, e.g. {appVersion, buildNumber} leaves
            // {buildNumber} and throws.
            Set<String> undeclaredConstants = new HashSet<>(typedExportedConstants.keySet());
            undeclaredConstants.removeAll(requiredConstants);
            undeclaredConstants.removeAll(optionalConstants);
            if (!undeclaredConstants.isEmpty()) {
                throw new IllegalStateException("Native Module Flow doesn't declare constants: " + undeclaredConstants);
            }
            // Reuses requiredConstants to hold what is missing: a map without appVersion leaves
            // {appVersion} and throws.
            requiredConstants.removeAll(typedExportedConstants.keySet());
            if (!requiredConstants.isEmpty()) {
                throw new IllegalStateException("Native Module doesn't fill in constants: " + requiredConstants);
            }
        }
        return typedExportedConstants;
    }

    protected abstract Map<String, Object> getTypedExportedConstants();

    @ReactMethod
    public abstract void isGooglePlayServicesAvailable(Promise promise);

    @ReactMethod
    public abstract void isGpsProviderAvailable(Promise promise);

    @ReactMethod
    public abstract void openGpsSettings(Promise promise);

    /**
     * Takes no Promise, so JavaScript gets no reply from this call.
     */
    @ReactMethod
    public abstract void reactReady();
}
