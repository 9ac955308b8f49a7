package it.caltetor.android.commons.react_native;

/**
 * Device events native code sends to JS, each under the name JS listens for; named in the
 * style of the other device events ("HomeDidBecomeVisible").
 */
public enum EventName {
    SCREEN_DID_BECOME_VISIBLE_EVENT("ScreenDidBecomeVisible"),
    SCREEN_DID_BECOME_HIDDEN_EVENT("ScreenDidBecomeHidden"),
    BARCODE_DETECTED_EVENT("BarcodeDetected");

    private final String mValue;

    EventName(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
