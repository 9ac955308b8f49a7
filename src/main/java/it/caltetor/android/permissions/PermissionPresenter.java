/*
 * Decides how to proceed for a set of permissions and tells the bound view. It proceeds if all are
 * held, explains if any needs a rationale, and otherwise requests them; it then maps the request
 * result to granted or not granted. A view must be bound before doWithPermissions or
 * onRequestPermissionResult runs.
 */
package it.caltetor.android.permissions;

public class PermissionPresenter {
    private PermissionView mView;
    private final PermissionManager mPermissionManager;

    public PermissionPresenter(PermissionManager permissionManager) {
        mPermissionManager = permissionManager;
    }

    public void doWithPermissions(String[] manifestPermissions) {
        if (permissionsAreGranted(manifestPermissions))
            mView.permissionsGranted();
        else if (shouldShowRequestPermissions(manifestPermissions))
            mView.showExplainPermissionAlert();
        else
            mView.requestPermission();
    }

    private boolean permissionsAreGranted(String[] manifestPermissions) {
        boolean granted = true;
        // The && stops querying once one permission is missing. An empty array leaves granted
        // true, so the view is told to proceed.
        for (String manifestPermission : manifestPermissions)
            granted = granted && mPermissionManager.checkPermission(manifestPermission);
        return granted;
    }

    private boolean shouldShowRequestPermissions(String[] manifestPermissions) {
        boolean showRequestPermission = false;
        for (String manifestPermission : manifestPermissions)
            showRequestPermission = showRequestPermission || mPermissionManager.shouldShowRequestPermission(manifestPermission);
        return showRequestPermission;
    }

    public void bindView(PermissionView view) {
        mView = view;
    }

    public void unbindView() {
        mView = null;
    }

    public void onRequestPermissionResult(int[] grantResults) {
        // Only the first grant result decides; an empty array counts as not granted.
        if (grantResults.length > 0 && mPermissionManager.isPermissionGranted(grantResults[0]))
            mView.permissionsGranted();
        else
            mView.permissionsNotGranted();
    }
}
