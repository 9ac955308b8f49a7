/*
 * Answers device-capability questions from JavaScript: Play services status and whether location
 * is on. It also opens the system location settings and exports the app's version name as a
 * constant. It carries a readiness signal too: JavaScript calls reactReady to complete a
 * CompletableSubject handed in through the constructor, so native work chained on that subject
 * waits until the JavaScript side reports it is ready. Location checks branch on the API level
 * reported by BuildVersionHelper, not on Build.VERSION directly.
 */
package it.caltetor.android.commons.react_native.turbo_module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.reactivex.subjects.CompletableSubject;

import it.caltetor.android.commons.react_native.ReactNativeModule;
import it.caltetor.android.utils.BuildVersionHelper;
import it.caltetor.android.utils.SecureSettings;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class NativeDevice extends ReactNativeModule implements TurboModule {

    private static final String NAME = "Device";
    private final ReactApplicationContext mReactContext;
    private final GoogleApiAvailability mGoogleApiAvailability;
    private final BuildVersionHelper mBuildVersionHelper;
    private final SecureSettings mSecureSettings;
    /**
     * Shared completion signal, completed by reactReady. A completed subject is terminal, so later
     * calls change nothing.
     */
    private final CompletableSubject mReactReady;
    private static final String APP_VERSION = "appVersion";

    public NativeDevice(ReactApplicationContext reactContext, GoogleApiAvailability googleApiAvailability, BuildVersionHelper buildVersionHelper, SecureSettings secureSettings, CompletableSubject reactReady) {
        super(reactContext);
        mReactContext = reactContext;
        mGoogleApiAvailability = googleApiAvailability;
        mBuildVersionHelper = buildVersionHelper;
        mSecureSettings = secureSettings;
        mReactReady = reactReady;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void isGooglePlayServicesAvailable(Promise promise) {
        // Only ConnectionResult.SUCCESS counts as available. Any other status, such as an update
        // being required, resolves false.
        promise.resolve(mGoogleApiAvailability.isGooglePlayServicesAvailable(getReactApplicationContext()) == ConnectionResult.SUCCESS);
    }

    @ReactMethod
    public void openGpsSettings() {
        Activity activity = getForegroundActivity();

        // Fire-and-forget: with no foreground activity the request is dropped silently and
        // JavaScript gets no signal.
        if (activity != null) {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    @ReactMethod
    public void isGpsProviderAvailable(Promise promise) {
        promise.resolve(isLocationEnabled());
    }

    @ReactMethod
    public void reactReady() {
        mReactReady.onComplete();
    }

    private boolean isLocationEnabled() {
        // LocationManager.isLocationEnabled exists only from API 28 (P). Older versions read the
        // secure location-mode setting, where any mode other than LOCATION_MODE_OFF counts as
        // enabled.
        if (mBuildVersionHelper.getBuildVersion() >= Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager) getReactApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isLocationEnabled();
        } else {
            int locationMode = mSecureSettings.getLocationMode(getReactApplicationContext().getContentResolver());
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        String appVersion = "";
        try {
            // Looks up this app's own package. If the lookup throws, appVersion keeps its initial
            // empty value and module setup does not fail.
            PackageInfo pInfo = mReactContext.getPackageManager().getPackageInfo(
                    mReactContext.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        Map<String, Object> constants = new HashMap<>();
        constants.put(APP_VERSION, appVersion);
        return constants;
    }
}
