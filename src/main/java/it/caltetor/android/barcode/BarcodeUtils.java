/*
 * Left-pads a scanned barcode's raw value with zeros to the length of its format: 13 for EAN-13
 * and UPC-A, and 8 for every other format.
 */
package it.caltetor.android.barcode;

import com.google.mlkit.vision.barcode.common.Barcode;

public class BarcodeUtils {

    public static String getNormalizedBarcode(Barcode barcode) {
        int barcodeLength = getBarcodeLength(barcode.getFormat());
        String rawValue = barcode.getRawValue();
        return getStringWithTrailingZeros(rawValue, barcodeLength);
    }

    private static String getStringWithTrailingZeros(String rawValue, int barcodeLength) {
        // A 12-digit UPC-A value gains one leading zero; longer values are unchanged, and inner
        // spaces also become 0.
        return String.format("%1$" + barcodeLength + "s", rawValue).replace(' ', '0');
    }

    private static int getBarcodeLength(int barcodeFormat) {

        switch (barcodeFormat) {
            case Barcode.FORMAT_EAN_13:
            case Barcode.FORMAT_UPC_A:
                return 13;
            case Barcode.FORMAT_EAN_8:
                return 8;
            default:
                return 8;
        }
    }
}
