/*
 * Builds the barcode scanner presenter from helpers the caller supplies, so callers get presenters
 * from one place instead of constructing them.
 */
package it.caltetor.android.commons;

import it.caltetor.android.barcode.BarcodeDetectorCounter;
import it.caltetor.android.barcode.BarcodeFormatter;
import it.caltetor.android.barcode.BarcodeScannerActivityPresenter;
import it.caltetor.android.barcode.BarcodeScannerHelper;
import it.caltetor.android.barcode.BarcodeValidator;

public class PresenterFactory {

    /**
     * Returns a new presenter on each call, wired with exactly the four collaborators passed in.
     */
    public BarcodeScannerActivityPresenter getBarcodeActivityPresenter(BarcodeScannerHelper barcodeScannerHelper, BarcodeValidator barcodeValidator, BarcodeFormatter barcodeFormatter, BarcodeDetectorCounter barcodeDetectorCounter) {
        return new BarcodeScannerActivityPresenter(barcodeScannerHelper, barcodeValidator, barcodeFormatter, barcodeDetectorCounter);
    }

}
