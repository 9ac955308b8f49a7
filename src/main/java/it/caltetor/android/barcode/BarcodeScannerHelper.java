/*
 * Owns the ML Kit barcode scanner and connects it to the camera controller's image analysis. init
 * creates the client and must come before setCameraControllerImageAnalysisAnalyzer and close,
 * because both use the field it sets.
 */
package it.caltetor.android.barcode;

import android.content.Context;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.mlkit.vision.MlKitAnalyzer;
import androidx.camera.view.LifecycleCameraController;
import androidx.core.content.ContextCompat;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.Arrays;
import java.util.List;

public class BarcodeScannerHelper {

    private BarcodeScanner barcodeScanner;
    private final BarcodeScannerBuilder barcodeScannerBuilder;
    private final BarcodeScannerOptions.Builder options;

    public BarcodeScannerHelper(BarcodeScannerBuilder barcodeScannerBuilder, BarcodeScannerOptions.Builder options) {
        this.barcodeScannerBuilder = barcodeScannerBuilder;
        this.options = options;
    }

    public void init(){
        barcodeScanner = barcodeScannerBuilder.createClient(options);
    }

    public void setCameraControllerImageAnalysisAnalyzer(LifecycleCameraController cameraController, Context context, OnBarcodeFoundListener onBarcodeFoundListener) {
        // Both the analysis and the result callback run on the main-thread executor, so the
        // listener can update views directly; view-referenced coordinates put bounding boxes in
        // the preview's on-screen space.
        cameraController.setImageAnalysisAnalyzer(
                ContextCompat.getMainExecutor(context),
                new MlKitAnalyzer(
                        Arrays.asList(barcodeScanner),
                        ImageAnalysis.COORDINATE_SYSTEM_VIEW_REFERENCED,
                        ContextCompat.getMainExecutor(context),
                        result -> onResultFound(result.getValue(barcodeScanner), onBarcodeFoundListener)
                )
        );
    }

    public void close(){
        barcodeScanner.close();
    }

    public void onResultFound(List<Barcode> barcodeResults, OnBarcodeFoundListener onBarcodeFoundListener) {
        // A frame with no result for this scanner, or with no barcodes, is dropped, so the
        // listener only receives non-empty lists.
        if(barcodeResults != null && !barcodeResults.isEmpty()){
            onBarcodeFoundListener.onBarcodesFound(barcodeResults);
        }
    }

}
