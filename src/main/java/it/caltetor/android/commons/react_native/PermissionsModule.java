/*
 * React Native module that checks and requests runtime permissions for camera, notifications and
 * location. Checks resolve at once from PermissionHelper. Camera and location requests park the
 * promise as a listener on the foreground CaltetorActivity, which settles it when the result
 * arrives. The notifications request returns nothing. Notification permission exists only from
 * Android 13 (API 33), so both notification methods branch on the build version.
 */
package it.caltetor.android.commons.react_native;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import it.caltetor.android.commons.CaltetorActivity;
import it.caltetor.android.permissions.PermissionHelper;
import it.caltetor.android.utils.BuildVersionHelper;

public class PermissionsModule extends ReactNativeModule {

    /**
     * Strings resolved by getLocationPermissionStatus.
     */
    public static final String GRANTED = "granted";
    public static final String DENIED = "denied";
    private final PermissionHelper permissionHelper;
    private final BuildVersionHelper buildVersionHelper;

    public PermissionsModule(ReactApplicationContext reactContext, FirebaseCrashlytics firebaseCrashlytics, PermissionHelper permissionHelper, BuildVersionHelper buildVersionHelper) {
        super(reactContext);
        this.permissionHelper = permissionHelper;
        this.buildVersionHelper = buildVersionHelper;
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @ReactMethod
    public void isCameraPermissionGranted(Promise promise) {
        // Resolves a boolean, not the GRANTED or DENIED strings used for location.
        boolean isPermissionGranted = permissionHelper.isPermissionGranted(getReactApplicationContext(), Manifest.permission.CAMERA);
        promise.resolve(isPermissionGranted);
    }

    @ReactMethod
    public void requestCameraPermission(Promise promise) {
        // The cast requires the foreground activity to be a CaltetorActivity. Any other
        // activity throws ClassCastException.
        CaltetorActivity activity = (CaltetorActivity) getForegroundActivity();
        if (activity != null) {
            // The promise resolves only when the activity reports the result. With no activity the
            // promise is rejected.
            activity.setOnCameraPermissionResultListener(promise::resolve);
            permissionHelper.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PermissionHelper.CAMERA_PERMISSION_CODE);
        } else {
            // Rejected with the same string as both code and message.
            promise.reject("no activity", "no activity");
        }
    }

    @ReactMethod
    public void isNotificationsPermissionGranted(Promise promise) {
        // Below API 33 apps need no runtime notification permission, so true is resolved.
        if (buildVersionHelper.getBuildVersion() >= Build.VERSION_CODES.TIRAMISU) {
            boolean isPermissionGranted = permissionHelper.isPermissionGranted(getReactApplicationContext(), Manifest.permission.POST_NOTIFICATIONS);
            promise.resolve(isPermissionGranted);
        } else {
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void requestNotificationsPermission() {
        Activity activity = getForegroundActivity();
        // Does nothing when there is no activity or the device is below API 33; JavaScript gets no
        // result either way.
        if (activity != null && buildVersionHelper.getBuildVersion() >= Build.VERSION_CODES.TIRAMISU) {
            permissionHelper.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, PermissionHelper.NOTIFICATION_PERMISSION_CODE);
        }
    }

    @ReactMethod
    public void requestLocationPermission(Promise promise) {
        // As in requestCameraPermission, the activity must be a CaltetorActivity.
        CaltetorActivity activity = (CaltetorActivity) getForegroundActivity();
        if (activity != null) {
            // The listener is registered before the request so the result can reach this promise.
            activity.setOnLocationPermissionResultListener(promise::resolve);
            // Coarse and fine location are requested together under LOCATION_PERMISSION_CODE.
            permissionHelper.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PermissionHelper.LOCATION_PERMISSION_CODE);
        } else {
            promise.reject("no activity", "no activity");
        }
    }

    @ReactMethod
    public void getLocationPermissionStatus(Promise promise) {
        // Only coarse location is checked, so approximate-only access already counts as granted.
        promise.resolve(
                permissionHelper.isPermissionGranted(getReactApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        ? GRANTED
                        : DENIED);
    }
}
