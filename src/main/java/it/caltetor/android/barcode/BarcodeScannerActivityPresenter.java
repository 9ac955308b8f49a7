/*
 * Decides, for each batch of barcodes from the camera analyzer, whether the screen shows an error,
 * keeps waiting or accepts a value. onCreate must run first: it keeps the view, creates the ML Kit
 * client, routes analyzer results to onBarcodesFound and attaches the controller to the preview.
 * closeScanner closes the client and drops the view.
 */
package it.caltetor.android.barcode;

import android.content.Context;

import androidx.camera.view.LifecycleCameraController;

import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class BarcodeScannerActivityPresenter {

    private BarcodeScannerActivityView mBarcodeScannerActivityView;
    private final BarcodeScannerHelper barcodeScannerHelper;
    private final BarcodeValidator barcodeValidator;
    private final BarcodeFormatter barcodeFormatter;
    private final BarcodeDetectorCounter barcodeDetectorCounter;

    public BarcodeScannerActivityPresenter(BarcodeScannerHelper barcodeScannerHelper,
                                           BarcodeValidator barcodeValidator,
                                           BarcodeFormatter barcodeFormatter,
                                           BarcodeDetectorCounter barcodeDetectorCounter){

        this.barcodeScannerHelper = barcodeScannerHelper;
        this.barcodeValidator = barcodeValidator;
        this.barcodeFormatter = barcodeFormatter;
        this.barcodeDetectorCounter = barcodeDetectorCounter;

    }

    public void onCreate(BarcodeScannerActivityView view, Context context, LifecycleCameraController controller){
        this.mBarcodeScannerActivityView = view;

        barcodeScannerHelper.init();
        barcodeScannerHelper.setCameraControllerImageAnalysisAnalyzer(controller, context, this::onBarcodesFound);
        view.setPreviewViewController(controller);
    }

    public void onBarcodesFound(List<Barcode> barcodes) {

        // Only barcodes that the view reports inside its scanner area are considered; if none are,
        // the batch is ignored and no error is shown.
        List<Barcode> barcodeInsideScannerArea = barcodes.stream()
                                          .filter(Objects::nonNull)
                                          .filter(mBarcodeScannerActivityView::isInsideScannerArea)
                                          .collect(Collectors.toList());

        if (!barcodeInsideScannerArea.isEmpty()) {
            List<Barcode> validBarcodes = barcodeInsideScannerArea.stream()
                .filter(barcodeValidator::isValid)
                .collect(Collectors.toList());

            if (validBarcodes.isEmpty()) {
                mBarcodeScannerActivityView.onInvalidBarcodeFound();
            } else {
                // Only the first valid barcode is counted. The counter returns true on the call
                // where the same raw value has been seen twice in a row, so a value is accepted on
                // its second consecutive detection.
                Barcode barcode = validBarcodes.get(0);
                if(barcodeDetectorCounter.isEnoughDetected(barcode)){
                    // Formatting happens only after acceptance: it turns Code 39 into the
                    // nine-digit form and pads other formats with zeros.
                    String formattedBarcode = barcodeFormatter.format(barcode);
                    mBarcodeScannerActivityView.onValidBarcodeFound(formattedBarcode);
                }
            }
        }
    }
    
    public void closeScanner() {
        barcodeScannerHelper.close();
        this.mBarcodeScannerActivityView = null;
    }

}
