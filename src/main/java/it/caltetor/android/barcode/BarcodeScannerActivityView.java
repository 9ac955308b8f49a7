/*
 * Callbacks the presenter uses to attach the preview, report accepted or rejected scans and test
 * whether a barcode lies in the scanning area.
 */
package it.caltetor.android.barcode;

import androidx.camera.view.CameraController;

import com.google.mlkit.vision.barcode.common.Barcode;

public interface BarcodeScannerActivityView {
    void setPreviewViewController(CameraController cameraController);

    void onValidBarcodeFound(String rawValue);

    void onInvalidBarcodeFound();

    boolean isInsideScannerArea(Barcode barcode);
}
