/*
 * Builds the ML Kit barcode scanner client from the given options builder, calling build() again
 * on each createClient call.
 */
package it.caltetor.android.barcode;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;

public class BarcodeScannerBuilder {

    public BarcodeScanner createClient(BarcodeScannerOptions.Builder options) {
        BarcodeScannerOptions barcodeScannerOptions = options.build();
        return BarcodeScanning.getClient(barcodeScannerOptions);
    }
}
