/*
 * Entry screen of the text-recognition flow, which chains other screens through request codes. On
 * first creation it opens the wizard, until the wizard has once returned RESULT_OK, or goes
 * straight to the camera. The camera path checks for Google Play Services, asks the permission
 * presenter for storage access, then asks a camera app to write the photo into one fixed file in
 * the public Pictures folder. A successful capture opens the visualizer with that file; any other
 * result, including the visualizer's own return, finishes this screen.
 */
package it.caltetor.android.ocr;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import it.caltetor.android.R;
import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.analytics.UniversalEventTracker;
import it.caltetor.android.analytics.events.TapOnOcrCameraEvent;
import it.caltetor.android.ocr.wizard.WizardActivity;
import it.caltetor.android.permissions.PermissionManager;
import it.caltetor.android.permissions.PermissionPresenter;
import it.caltetor.android.permissions.PermissionView;

import java.io.File;

public class OcrStartActivity extends AppCompatActivity implements PermissionView {
    /**
     * Distinct codes let onActivityResult and onRequestPermissionsResult tell which request is
     * being answered.
     */
    private final static int CAMERA_REQUEST = 2;
    private static final int WIZARD_REQUEST = 1;
    private static final int OCR_REQUEST = 4;
    private static final int STORAGE_PERMISSION_REQUEST = 3;

    private static final String WIZARD_OCR_KEY = "wizard_ocr";
    /**
     * Read with a default of true, so the wizard appears until this key is stored as false.
     */
    private static final String WIZARD_OCR_FIRST_LAUNCH_KEY = "is_first_launch";

    private PermissionPresenter mPermissionPresenter;
    private SharedPreferences mSharedPrefs;
    private UniversalEventTracker mEventTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_start_activity);
        mEventTracker = ((CaltetorApplication) getApplication()).getUniversalEventTracker();
        mPermissionPresenter = new PermissionPresenter(new PermissionManager(this));
        mSharedPrefs = getSharedPreferences(WIZARD_OCR_KEY, MODE_PRIVATE);
        // The view is bound before startCamera can reach the presenter, and onDestroy unbinds it.
        mPermissionPresenter.bindView(this);

        // A recreated screen already has its wizard or camera in front: nothing starts again.
        if (savedInstanceState != null) {
            return;
        }
        // Tracked only on a fresh creation, not when the screen is rebuilt.
        mEventTracker.track(new TapOnOcrCameraEvent());
        if (mSharedPrefs.getBoolean(WIZARD_OCR_FIRST_LAUNCH_KEY, true)) {
            startWizard();
        }
        else {
            startCamera();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPermissionPresenter.unbindView();
    }

    private void startWizard() {
        Intent intent = new Intent(OcrStartActivity.this, WizardActivity.class);
        startActivityForResult(intent, WIZARD_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled capture, a cancelled wizard and every visualizer result all fall to the last
        // branch and close this screen.
        if(requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            startOcrVisualizerActivity();
        } else if (requestCode == WIZARD_REQUEST && resultCode == RESULT_OK) {
            // Cleared only after the wizard reports RESULT_OK, so leaving the wizard early brings
            // it back on the next launch.
            mSharedPrefs.edit().putBoolean(WIZARD_OCR_FIRST_LAUNCH_KEY, false).apply();
            startCamera();
        } else {
            finish();
        }
    }

    private void startOcrVisualizerActivity() {
        Intent intent = new Intent(OcrStartActivity.this, OcrVisualizerActivity.class);
        // The visualizer gets a Uri parsed from the plain file path, not the FileProvider content
        // Uri that was handed to the camera.
        Uri fileUri = Uri.parse(getOcrImageFile().getAbsolutePath());
        intent.putExtra(OcrVisualizerActivity.IMAGE_URI_KEY, fileUri);
        startActivityForResult(intent, OCR_REQUEST);
    }

    /**
     * Capture and visualizer both use this one path, named by a string resource, so every capture
     * targets the same file.
     */
    private File getOcrImageFile() {
        File picturesDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        return new File(picturesDir, getString(R.string.ocr_source_photo));
    }

    private void startCamera() {
        // Text recognition relies on Google Play Services, so without them the flow stops before
        // asking for permissions, once the dialog saying so is closed.
        if(isGooglePlayServicesAvailable()) {
            mPermissionPresenter.doWithPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else {
            showNoPlayservicesAvailableDialog();
        }
    }

    public boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        return api.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    private void showNoPlayservicesAvailableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.no_playservices_available_dialog_title)
                .setMessage(R.string.no_playservices_available_dialog_message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> finish())
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to the storage request are passed on, and the presenter receives just the
        // grant results.
        if(requestCode == STORAGE_PERMISSION_REQUEST) {
            mPermissionPresenter.onRequestPermissionResult(grantResults);
        }
    }

    @Override
    public void requestPermission() {
        // Below Android M there are no runtime permission requests, so this method asks for
        // nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
        }
    }

    @Override
    public void showExplainPermissionAlert() {
        // OK asks for the permissions again, while cancelling the dialog closes the screen.
        new AlertDialog.Builder(this)
                .setTitle(R.string.should_show_request_storage_permission_title)
                .setMessage(R.string.should_show_request_storage_permission_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        requestPermission()
                )
                .setOnCancelListener(dialogInterface -> finish())
                .show();
    }

    @Override
    public void permissionsGranted() {
        try {
            File imageFile = getOcrImageFile();
            // createNewFile only returns false when the file already exists, but throws when the
            // Pictures folder is missing or not writable. Any exception in this block, including
            // one from the FileProvider, shows a toast and no camera opens.
            imageFile.createNewFile();

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app receives a content Uri from the FileProvider rather than a raw file
            // path, and writes the photo through it.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(imageFile));
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }
        catch (Exception ex) {
            Toast.makeText(OcrStartActivity.this, "Impossibile aprire la fotocamera", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void permissionsNotGranted() {
        // Both the button and cancelling end the flow, because the photo can't be stored without
        // these permissions.
        new AlertDialog.Builder(this)
                .setTitle(R.string.should_show_request_storage_permission_title)
                .setMessage(R.string.should_show_request_storage_permission_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        finish()
                )
                .setOnCancelListener(dialogInterface -> finish())
                .show();
    }

    private Uri getFileUri(File file) {
        // FileProvider throws IllegalArgumentException if this authority has no matching provider
        // in the manifest, or the file lies outside the paths that provider exposes.
        return FileProvider.getUriForFile(this,
                "it.caltetor.android.provider", file);
    }
}
