/*
 * Full-screen portrait camera screen that scans barcodes and sends the accepted value to the React
 * Native side. onCreate lays the content out behind the system bars, wires the back and torch
 * buttons, binds a LifecycleCameraController and passes it to the application's presenter. The
 * presenter then calls back through the BarcodeScannerActivityView methods here:
 * isInsideScannerArea filters detections, and onInvalidBarcodeFound or onValidBarcodeFound report
 * the outcome. onDestroy closes the scanner and unbinds the camera.
 */
package it.caltetor.android.barcode;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.TorchState;
import androidx.camera.view.CameraController;
import androidx.camera.view.LifecycleCameraController;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowInsetsControllerCompat;

import com.facebook.react.bridge.WritableMap;
import com.google.mlkit.vision.barcode.common.Barcode;

import it.caltetor.android.R;
import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.commons.react_native.EventName;
import it.caltetor.android.commons.react_native.ReactNativeScreen;
import it.caltetor.android.utils.BuildVersionHelper;

public class BarcodeScannerActivity extends AppCompatActivity implements BarcodeScannerActivityView {

    private LifecycleCameraController cameraController;
    private BarcodeScannerActivityPresenter barcodeScannerActivityPresenter;
    /**
     * onInvalidBarcodeFound posts the delayed error reset here; every valid or invalid result
     * clears it first, so only the latest delay runs.
     */
    private final Handler invalidBarcodeHandler = new Handler();
    private View activityContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With attachToRoot true, the inflater adds the layout to the decor view and returns the
        // decor view itself, which getRootContentView later hands to the insets listener.
        activityContentView = getLayoutInflater().inflate(R.layout.barcode_activity_view, (ViewGroup) getWindow().getDecorView(), true);

        setRequestedOrientation(getOrientation());
        hideActionBar();
        setTransparentStatusBar();
        configureCustomStatusBar();
        configureButtons();

        // The controller must exist and be bound before the presenter gets it, because
        // presenter.onCreate installs the analyzer and attaches the controller to the preview
        // view.
        cameraController = new LifecycleCameraController(this);
        cameraController.bindToLifecycle(this);

        barcodeScannerActivityPresenter = getCaltetorApplication().getBarcodeActivityPresenter();
        barcodeScannerActivityPresenter.onCreate(this, this, cameraController);
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackScreenView();
    }

    private void trackScreenView() {
       getCaltetorApplication().getScreenTracker().trackScreenView(ReactNativeScreen.BARCODE_SCANNER_SCREEN.getName());
    }

    public int getOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }


    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void setTransparentStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // These layout flags let the content extend under the status bar; the placeholder sized in
        // configureCustomStatusBar keeps the layout clear of it.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        // setting status bar icons to light color
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat windowInsetsController =
                new WindowInsetsControllerCompat(window, decorView);
        windowInsetsController.setAppearanceLightStatusBars(false);
    }

    private void configureCustomStatusBar(){
        View footer = findViewById(R.id.barcode_footer);
        View statusBar = findViewById(R.id.barcode_status_bar);

        BuildVersionHelper buildVersionHelper = getCaltetorApplication().getBuildVersionHelper();

        // On each insets update, the status-bar placeholder takes the top inset as its height, so
        // a 96-pixel inset makes it 96 pixels tall; on VANILLA_ICE_CREAM or later the footer is
        // also padded by the bottom inset.
        getCaltetorApplication().getWindowInsetsManager().registerWindowInsetsListener(getRootContentView(), insets -> {
            ConstraintLayout.LayoutParams statusBarLayoutParams = (ConstraintLayout.LayoutParams) statusBar.getLayoutParams();
            statusBarLayoutParams.height = insets.top;
            statusBar.setLayoutParams(statusBarLayoutParams);

            if(buildVersionHelper.getBuildVersion() >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
                footer.setPadding(0, 0, 0, insets.bottom);
            }
        });

        if(buildVersionHelper.getBuildVersion() >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            // Stops the system drawing a contrast scrim behind the navigation bar over the padded
            // footer.
            getWindow().setNavigationBarContrastEnforced(false);
        }
    }

    protected View getRootContentView() {
        return activityContentView;
    }

    private CaltetorApplication getCaltetorApplication() {
        return (CaltetorApplication) getApplication();
    }

    private void onBackButtonPress() {
        finish();
    }

    private void onFlashButtonPress(ImageButton flashButton) {
        // The old state is read once and drives both the toggle and the icon: a torch that was on
        // is turned off and gets the off icon, and the reverse.
        boolean isFlashlightOn = isFlashlightOn();
        cameraController.enableTorch(!isFlashlightOn);
        flashButton.setImageResource(isFlashlightOn ? R.drawable.ic_flash_off : R.drawable.ic_flash_on);
    }

    private boolean isFlashlightOn() {
        // The torch LiveData holds null until the camera reports a state; that counts as off, so
        // the first press turns the torch on.
        Integer torchIntValue = cameraController.getTorchState().getValue();
        if (torchIntValue != null) {
            return torchIntValue == TorchState.ON;
        }

        return false;
    }

    private void configureButtons() {
        ImageButton backButton = findViewById(R.id.barcode_up_button);
        backButton.setOnClickListener(v -> onBackButtonPress());

        ImageButton flashButton = findViewById(R.id.barcode_flash_button);
        flashButton.setOnClickListener(v -> onFlashButtonPress(flashButton));
    }

    @Override
    public void setPreviewViewController(CameraController cameraController) {
        PreviewView previewView = findViewById(R.id.camera_preview_view);
        previewView.setController(cameraController);
    }

    @Override
    public void onValidBarcodeFound(String rawValue) {
        invalidBarcodeHandler.removeCallbacksAndMessages(null);
        findViewById(R.id.barcode_error).setVisibility(View.INVISIBLE);
        ((ImageView) findViewById(R.id.barcode_scanner_area_image)).setColorFilter(Color.GREEN);

        // Closes the ML Kit client and detaches this view from the presenter before the event is
        // sent and the activity finishes; onDestroy calls closeScanner as well.
        barcodeScannerActivityPresenter.closeScanner();
        sendBarcodeDetectedEvent(rawValue);
        finish();
    }

    @Override
    public void onInvalidBarcodeFound() {
        // Removing earlier callbacks restarts the timer, so when invalid codes arrive on every
        // frame the error stays up until 1500 ms after the last one.
        invalidBarcodeHandler.removeCallbacksAndMessages(null);
        findViewById(R.id.barcode_error).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.barcode_scanner_area_image)).setColorFilter(getColor(R.color.tpRed));

        invalidBarcodeHandler.postDelayed(() -> {
            findViewById(R.id.barcode_error).setVisibility(View.INVISIBLE);
            ((ImageView) findViewById(R.id.barcode_scanner_area_image)).clearColorFilter();
        }, 1500);
    }

    @Override
    public boolean isInsideScannerArea(Barcode barcode) {
        int marginOfError = 50;
        View scannerBox = findViewById(R.id.barcode_scanner_area_image);
        int[] scannerPosition = new int[2];
        scannerBox.getLocationInWindow(scannerPosition);
        // A box at window position (100, 400) sized 600x300 gives the rectangle (50, 350)-(750,
        // 750).
        Rect scannerRect = new Rect(
                scannerPosition[0] - marginOfError,
                scannerPosition[1] - marginOfError,
                scannerPosition[0] + scannerBox.getWidth() + marginOfError,
                scannerPosition[1] + scannerBox.getHeight() + marginOfError
        );
        // Rect.contains(Rect) is true only when the barcode's bounding box lies wholly inside the
        // widened rectangle, so a box that spills past any edge is rejected.
        return scannerRect.contains(barcode.getBoundingBox());
    }

    private void sendBarcodeDetectedEvent(String rawValue){
        WritableMap barcodeParams = getCaltetorApplication().getReactMapAdapter().adaptBarcodeParams(rawValue);
        getCaltetorApplication().getReactEventEmitter().sendEvent(EventName.BARCODE_DETECTED_EVENT, barcodeParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs on every exit path, including the back button, so the ML Kit client is closed
        // and the camera released even when no barcode was accepted.
        barcodeScannerActivityPresenter.closeScanner();
        cameraController.unbind();
    }
}
