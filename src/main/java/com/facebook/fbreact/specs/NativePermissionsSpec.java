/*
 * Abstract bridge module named "Permissions" declaring status checks and requests for location,
 * camera and notifications that a subclass implements. Each check or request passes back its
 * answer through a Promise, except requestNotificationsPermission, which takes none.
 */
package com.facebook.fbreact.specs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativePermissionsSpec extends ReactContextBaseJavaModule implements TurboModule {
    public static final String NAME = "Permissions";

    public NativePermissionsSpec(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    @Nonnull
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public abstract void getLocationPermissionStatus(Promise promise);

    @ReactMethod
    public abstract void isCameraPermissionGranted(Promise promise);

    @ReactMethod
    public abstract void isNotificationsPermissionGranted(Promise promise);

    @ReactMethod
    public abstract void requestCameraPermission(Promise promise);

    @ReactMethod
    public abstract void requestLocationPermission(Promise promise);

    /**
     * With no Promise, JavaScript cannot learn the outcome from this call and would need
     * isNotificationsPermissionGranted afterwards to see it.
     */
    @ReactMethod
    public abstract void requestNotificationsPermission();
}
