/*
 * Callback for the answer to a camera permission request. MyReactActivity passes true only when
 * the first grant result is granted.
 */
package it.caltetor.android.commons;

public interface OnCameraPermissionResultListener {
    void onCameraPermissionResult(boolean granted);
}
