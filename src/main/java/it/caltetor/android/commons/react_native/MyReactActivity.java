/*
 * Hosts the React Native root component named Caltetor and routes Android callbacks back to the
 * modules that wait on them. Before creation it keeps phones in portrait and turns on
 * edge-to-edge. Facebook login results go to the application's listener wrapper. Camera and
 * location permission answers are delivered once to listeners set by NativePermissions. New
 * intents are held until the application's reactReady completes and are then handed to React on
 * the main thread.
 */
package it.caltetor.android.commons.react_native;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;

import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.commons.OnCameraPermissionResultListener;
import it.caltetor.android.commons.OnLocationPermissionResultListener;
import it.caltetor.android.commons.SchedulerManager;
import it.caltetor.android.permissions.PermissionHelper;

public class MyReactActivity extends ReactActivity {

    /**
     * Only activity results carrying this request code are forwarded to the Facebook listener
     * wrapper.
     */
    public static final int FACEBOOK_REQUEST_CODE = 64206;

    /**
     * Set just before a request and cleared after its answer. While null, no one is waiting and a
     * result is ignored.
     */
    protected OnCameraPermissionResultListener onCameraPermissionResultListener;
    protected OnLocationPermissionResultListener onLocationPermissionResultListener;

    @NonNull
    @Override
    protected String getMainComponentName() {
        return "Caltetor";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // Whether Fabric is used is decided by the default new-architecture entry point.
        return new DefaultReactActivityDelegate(this, getMainComponentName(), DefaultNewArchitectureEntryPoint.getFabricEnabled());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation and edge-to-edge are applied before super.onCreate sets up the React view.
        setRequestedOrientation(getOrientation());
        EdgeToEdge.enable(this);
        // Passing null instead of savedInstanceState means no saved state is restored, so a
        // recreated activity starts fresh.
        super.onCreate(null);
    }

    /**
     * Devices with a smallest width of 600 dp or more get UNSPECIFIED, leaving rotation to the
     * system. Anything smaller is held in portrait. Subclasses may override this.
     */
    protected int getOrientation() {
        if (getCaltetorApplication().getDeviceManager().isTablet(getApplicationContext())) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }

        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles every result first. Only the Facebook code is also passed on.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FACEBOOK_REQUEST_CODE) {
            getCaltetorApplication().getFacebookEventListenerWrapper().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // NativePermissions requests with these codes. Each listener is cleared after one use, so
        // a later result with no new registration is ignored.
        switch (requestCode) {
            case PermissionHelper.CAMERA_PERMISSION_CODE:
                if (onCameraPermissionResultListener != null) {
                    boolean granted = isGranted(grantResults);
                    onCameraPermissionResultListener.onCameraPermissionResult(granted);
                    onCameraPermissionResultListener = null;
                }
                break;
            case PermissionHelper.LOCATION_PERMISSION_CODE:
                if (onLocationPermissionResultListener != null) {
                    boolean granted = isGranted(grantResults);
                    onLocationPermissionResultListener.onLocationPermissionResult(granted);
                    onLocationPermissionResultListener = null;
                }
        }
    }

    /**
     * Only the first entry counts, and an empty array, as from an interrupted request, reads as
     * denied. For the location request the first entry is the coarse permission, so a denied fine
     * permission does not change the answer.
     */
    private boolean isGranted(int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    // The intent is handed over only once React has signalled it is ready.
    @Override
    public void onNewIntent(Intent intent) {
        // subscribeOn moves the wait onto the computation scheduler, and observeOn runs
        // super.onNewIntent on the main thread. If reactReady has already completed, the intent
        // goes through at once.
        SchedulerManager schedulerManager = getCaltetorApplication().getSchedulerManager();
        getCaltetorApplication().reactReady
                .observeOn(schedulerManager.mainThread())
                .subscribeOn(schedulerManager.computation())
                .subscribe(() -> super.onNewIntent(intent));
    }

    /**
     * Replaces any listener still waiting, so an earlier caller's promise is never settled.
     */
    public void setOnCameraPermissionResultListener(OnCameraPermissionResultListener listener) {
        this.onCameraPermissionResultListener = listener;
    }

    public void setOnLocationPermissionResultListener(OnLocationPermissionResultListener listener) {
        this.onLocationPermissionResultListener = listener;
    }

    /**
     * The cast assumes the app's Application class is CaltetorApplication and throws otherwise.
     */
    private CaltetorApplication getCaltetorApplication() {
        return (CaltetorApplication) getApplication();
    }

}
