/*
 * Wraps ActivityCompat permission calls for one activity. It reports whether a permission is held,
 * whether a rationale should be shown, and whether a request result code means granted.
 */
package it.caltetor.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionManager {
    private final Activity mActivity;

    public PermissionManager(Activity activity) {
        mActivity = activity;
    }

    public boolean checkPermission(String manifestPermission) {
        return ActivityCompat.checkSelfPermission(mActivity, manifestPermission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean shouldShowRequestPermission(String manifestPermission) {
        // The platform returns true when the user has previously denied this permission.
        return ActivityCompat.shouldShowRequestPermissionRationale(mActivity, manifestPermission);
    }

    public boolean isPermissionGranted(int permissionValue) {
        return permissionValue == PackageManager.PERMISSION_GRANTED;
    }
}
