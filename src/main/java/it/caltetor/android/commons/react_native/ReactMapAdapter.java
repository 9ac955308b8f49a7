/*
 * Builds the native map sent to JS for a barcode, holding the code as a string under the barcode
 * key.
 */
package it.caltetor.android.commons.react_native;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class ReactMapAdapter {

    public static final String BARCODE_PROP_KEY = "barcode";

    public WritableMap adaptBarcodeParams(String barcode) {
        WritableMap params = new WritableNativeMap();
        params.putString(BARCODE_PROP_KEY, barcode);
        return params;
    }

}
