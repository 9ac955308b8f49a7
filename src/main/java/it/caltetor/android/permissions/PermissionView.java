/*
 * Screen side of the permission flow, driven by PermissionPresenter.
 */
package it.caltetor.android.permissions;

public interface PermissionView {
    void permissionsGranted();

    void showExplainPermissionAlert();

    void requestPermission();

    void permissionsNotGranted();
}
