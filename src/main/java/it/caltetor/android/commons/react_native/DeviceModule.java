/*
 * React Native module that exposes device facts and actions to JavaScript. It covers the device id
 * from messaging, clipboard copy, Google Play services and location checks, opening location
 * settings, and startup constants with the user agent and app version. Every @ReactMethod except
 * openGpsSettings answers through a Promise. The build version and the location mode are read
 * through the injected BuildVersionHelper and SecureSettings.
 */
package it.caltetor.android.commons.react_native;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.pm.PackageInfoCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import it.caltetor.android.commons.SchedulerManager;
import it.caltetor.android.network.UserAgentBuilder;
import it.caltetor.android.notification.messaging.Messaging;
import it.caltetor.android.utils.BuildVersionHelper;
import it.caltetor.android.utils.SecureSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

public class DeviceModule extends ReactNativeModule {

    /**
     * Keys of the map returned by getConstants, which JavaScript reads as constants of this
     * module.
     */
    public static final String USER_AGENT = "userAgent";
    public static final String APP_VERSION = "appVersion";

    private final Messaging mMessaging;
    private final SchedulerManager mSchedulerManager;
    private final ReactApplicationContext mReactContext;
    private final UserAgentBuilder mUserAgentBuilder;
    private final GoogleApiAvailability mGoogleApiAvailability;
    private final BuildVersionHelper mBuildVersionHelper;
    private final SecureSettings mSecureSettings;

    public DeviceModule(ReactApplicationContext reactContext, FirebaseCrashlytics firebaseCrashlytics, UserAgentBuilder userAgentBuilder, Messaging messaging, SchedulerManager schedulerManager, GoogleApiAvailability googleApiAvailability, BuildVersionHelper buildVersionHelper, SecureSettings secureSettings) {
        super(reactContext);
        mReactContext = reactContext;
        mUserAgentBuilder = userAgentBuilder;
        mMessaging = messaging;
        mSchedulerManager = schedulerManager;
        mGoogleApiAvailability = googleApiAvailability;
        mBuildVersionHelper = buildVersionHelper;
        mSecureSettings = secureSettings;
    }

    @Override
    public String getName() {
        // The simple class name is the module name seen from JavaScript.
        return this.getClass().getSimpleName();
    }

    @ReactMethod
    public void getDeviceId(Promise promise) {
        // Subscribes on the computation scheduler and settles the promise on the main thread.
        mMessaging.getDeviceId()
                .subscribeOn(mSchedulerManager.computation())
                .observeOn(mSchedulerManager.mainThread())
                .subscribe(promise::resolve, promise::reject);
    }

    @ReactMethod
    public void copyToClipboard(String label, String copiedText, Promise promise) {
        ClipboardManager clipboard =
                (ClipboardManager) getReactApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The label describes the clip, and the text is what gets pasted.
        ClipData clip = ClipData.newPlainText(label, copiedText);
        clipboard.setPrimaryClip(clip);
        // Resolves true unconditionally once the clip is set.
        promise.resolve(true);
    }

    @ReactMethod
    public void isGooglePlayServicesAvailable(Promise promise) {
        int status = mGoogleApiAvailability.isGooglePlayServicesAvailable(getReactApplicationContext());
        // Any status other than SUCCESS, such as missing or out-of-date services, resolves false.
        promise.resolve(status == ConnectionResult.SUCCESS);
    }

    @ReactMethod
    public void openGpsSettings() {
        Activity activity = getForegroundActivity();
        // Without a foreground activity nothing happens, and the caller is not told.
        if (activity != null) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivity(intent);
        }
    }

    @ReactMethod
    public void isGpsProviderAvailable(Promise promise) {
        promise.resolve(isLocationEnabled());
    }

    /**
     * Lint cannot follow the version check through mBuildVersionHelper, hence the suppressed API
     * warnings.
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    private boolean isLocationEnabled() {
        // From Android 9 (API 28) LocationManager answers directly; below that the secure location
        // mode is read, and any mode but OFF, such as battery saving or high accuracy, counts as
        // enabled.
        if (mBuildVersionHelper.getBuildVersion() >= Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager) getReactApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isLocationEnabled();
        } else {
            ContentResolver contentResolver = getReactApplicationContext().getContentResolver();
            int locationMode = mSecureSettings.getLocationMode(contentResolver);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Stays empty if the package lookup fails, so APP_VERSION is then an empty string.
        String versionName = "";
        try {
            PackageInfo packageInfo = mReactContext.getPackageManager().getPackageInfo(mReactContext.getPackageName(), 0);
            // Joins version name and long version code with an underscore, e.g. name 2.5.0 and
            // code 250 give 2.5.0_250; the fixed locale keeps %d from following the device locale.
            versionName = String.format(Locale.ITALY, "%s_%d", packageInfo.versionName, PackageInfoCompat.getLongVersionCode(packageInfo));
        } catch (PackageManager.NameNotFoundException e) {
        }
        final Map<String, Object> constants = new HashMap<>();
        // The user agent is read from mUserAgentBuilder each time getConstants runs.
        constants.put(USER_AGENT, mUserAgentBuilder.getUserAgent());
        constants.put(APP_VERSION, versionName);
        return constants;
    }
}
