/*
 * Lets JS check and request camera, notification and location permissions through the shared
 * PermissionHelper. Checks resolve at once. Camera and location requests hand the promise's
 * resolve to a listener on MyReactActivity, which settles it when the system answers. The
 * notification request returns nothing to JS. The foreground activity is looked up on each call,
 * and when it is missing the base class reports it to Crashlytics.
 */
package it.caltetor.android.commons.react_native;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.POST_NOTIFICATIONS;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import it.caltetor.android.permissions.PermissionHelper;
import it.caltetor.android.utils.BuildVersionHelper;

/**
 * Permission checks and requests for JS. The camera and location requests use PermissionHelper's
 * codes, the cases of MyReactActivity.onRequestPermissionsResult.
 */
public class NativePermissions extends ReactNativeModule implements TurboModule {

    public static final String NAME = "Permissions";
    /**
     * GRANTED and DENIED are the two values of getLocationPermissionStatus, so JS compares
     * strings, not booleans.
     */
    public static final String GRANTED = "granted";
    public static final String DENIED = "denied";
    private final PermissionHelper permissionHelper;
    private final BuildVersionHelper buildVersionHelper;

    public NativePermissions(@Nullable ReactApplicationContext reactContext, PermissionHelper permissionHelper, BuildVersionHelper buildVersionHelper) {
        super(reactContext);
        this.permissionHelper = permissionHelper;
        this.buildVersionHelper = buildVersionHelper;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void isCameraPermissionGranted(Promise promise) {
        // The check uses the application context, so it works without a foreground activity.
        promise.resolve(permissionHelper.isPermissionGranted(getReactApplicationContext(), CAMERA));
    }

    /**
     * Resolves with a boolean once the user answers. With no foreground activity nothing is
     * requested and the promise is rejected. A second call before the answer replaces the first
     * listener.
     */
    @ReactMethod
    public void requestCameraPermission(Promise promise) {
        // The cast throws ClassCastException if the foreground activity is not a MyReactActivity.
        MyReactActivity activity = (MyReactActivity) getForegroundActivity();

        if (activity != null) {
            // The listener is registered before the request is made, and the activity clears it
            // after the first answer for the camera code.
            activity.setOnCameraPermissionResultListener(promise::resolve);
            permissionHelper.requestPermissions(activity, new String[]{CAMERA}, PermissionHelper.CAMERA_PERMISSION_CODE);
        } else {
            promise.reject("no activity", "no activity");
        }
    }

    @ReactMethod
    public void isNotificationsPermissionGranted(Promise promise) {
        // Below Android 13 (TIRAMISU) there is no runtime notification permission, so the answer
        // is true.
        if (buildVersionHelper.getBuildVersion() >= Build.VERSION_CODES.TIRAMISU) {
            promise.resolve(permissionHelper.isPermissionGranted(getReactApplicationContext(), POST_NOTIFICATIONS));
        } else {
            promise.resolve(true);
        }
    }

    /**
     * No promise is taken. Nothing happens without an activity or below Android 13, and
     * MyReactActivity has no case for the notification code, so the answer is not passed back
     * here.
     */
    @ReactMethod
    public void requestNotificationsPermission() {
        Activity activity = getForegroundActivity();

        if (activity != null && buildVersionHelper.getBuildVersion() >= Build.VERSION_CODES.TIRAMISU) {
            permissionHelper.requestPermissions(activity, new String[]{POST_NOTIFICATIONS}, PermissionHelper.NOTIFICATION_PERMISSION_CODE);
        }
    }

    @ReactMethod
    public void requestLocationPermission(Promise promise) {
        // Same cast as the camera request, with the same failure if the activity is not a
        // MyReactActivity.
        MyReactActivity activity = (MyReactActivity) getForegroundActivity();

        if (activity != null) {
            activity.setOnLocationPermissionResultListener(promise::resolve);
            // Coarse and fine are requested together, but the boolean given to JS reflects only
            // the first one, coarse.
            permissionHelper.requestPermissions(activity, new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION}, PermissionHelper.LOCATION_PERMISSION_CODE);
        } else {
            promise.reject("no activity", "no activity");
        }
    }

    @ReactMethod
    public void getLocationPermissionStatus(Promise promise) {
        // Only coarse location is checked, so the answer is granted whenever coarse is granted,
        // even if fine was refused.
        promise.resolve(permissionHelper.isPermissionGranted(getReactApplicationContext(), ACCESS_COARSE_LOCATION) ? GRANTED : DENIED);
    }

}
