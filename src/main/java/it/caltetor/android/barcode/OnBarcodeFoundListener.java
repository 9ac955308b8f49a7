/*
 * Callback through which BarcodeScannerHelper hands detected barcode lists to the presenter.
 */
package it.caltetor.android.barcode;

import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;

public interface OnBarcodeFoundListener {
    void onBarcodesFound(List<Barcode> barcodes);
}
