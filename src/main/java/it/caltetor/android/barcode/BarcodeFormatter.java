/*
 * Turns a detected barcode into the string sent onward: Code 39 values go through MinsanConverter
 * to the nine-digit form, and any other format is left-padded with zeros to a length chosen by its
 * format.
 */
package it.caltetor.android.barcode;

import com.google.mlkit.vision.barcode.common.Barcode;

public class BarcodeFormatter {

    private final MinsanConverter minsanConverter;

    public BarcodeFormatter(MinsanConverter minsanConverter){
        this.minsanConverter = minsanConverter;
    }

    public String format(Barcode barcode) {
        if (barcode.getFormat() == Barcode.FORMAT_CODE_39) {
            //Convert the Code39 'minsan' to the 9-digit 'minsan'
            return minsanConverter.convert(barcode.getRawValue());
        }
        int barcodeLength = getBarcodeLength(barcode.getFormat());
        return getStringWithTrailingZeros(barcode.getRawValue(), barcodeLength);
    }

    /**
     * Right-aligns str in a field of expectedNumChars and turns the padding spaces into zeros, so
     * "12345" with 8 becomes "00012345"; a longer str comes back unchanged.
     */
    public static String getStringWithTrailingZeros(String str, int expectedNumChars) {
        return (String.format("%1$" + expectedNumChars + "s", str).replace(' ', '0'));
    }

    private int getBarcodeLength(int barcodeFormat) {
        switch (barcodeFormat){
            case Barcode.FORMAT_EAN_13:
            case Barcode.FORMAT_UPC_A:
                return 13;
            case Barcode.FORMAT_EAN_8:
            default:
                return 8;
        }
    }

}
