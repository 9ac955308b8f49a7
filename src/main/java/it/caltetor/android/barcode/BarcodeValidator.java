/*
 * Accepts a barcode only if it has a raw value and either is Code 39 and converts to a nine-digit
 * code that passes the MinsanConverter check, or has one of the listed formats.
 */
package it.caltetor.android.barcode;

import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.Arrays;

public class BarcodeValidator {

    private static final int[] VALID_FORMATS = {
            Barcode.FORMAT_CODE_39,
            Barcode.FORMAT_EAN_13,
            Barcode.FORMAT_UPC_A,
            Barcode.FORMAT_EAN_8
    };

    private final MinsanConverter minsanConverter;

    public BarcodeValidator(MinsanConverter minsanConverter){
        this.minsanConverter = minsanConverter;
    }

    public boolean isValid(Barcode barcode) {
        if (barcode != null && barcode.getRawValue() != null) {

          if (barcode.getFormat() == Barcode.FORMAT_CODE_39) {
            // Minsan check
            String minsanCode = minsanConverter.convert(barcode.getRawValue());
            return minsanConverter.isValid(minsanCode);
          }

          return Arrays.stream(VALID_FORMATS)
                  .anyMatch(format -> format == barcode.getFormat()); // Check if is one off valid format
        }
        return false;
    }

}
