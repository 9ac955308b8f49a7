/*
 * Wraps AndroidX runtime permission checks and requests as instance calls. The request codes 100,
 * 200 and 300 tell notification, camera and location requests apart when the activity receives the
 * result callback with the same code.
 */
package it.caltetor.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public static final int NOTIFICATION_PERMISSION_CODE = 100;
    public static final int CAMERA_PERMISSION_CODE = 200;
    public static final int LOCATION_PERMISSION_CODE = 300;

    public void requestPermissions(Activity activity, String[] permissions, int permissionCode){
        ActivityCompat.requestPermissions(activity, permissions, permissionCode);
    }
    public Boolean isPermissionGranted(Context context, String permission){
        // The comparison never yields null even though the return type is the boxed Boolean.
        return ContextCompat.checkSelfPermission(context , permission) == PackageManager.PERMISSION_GRANTED;
    }
}
