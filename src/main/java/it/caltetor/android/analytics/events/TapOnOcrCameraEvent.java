/*
 * Records a tap on the OCR camera button with no attributes; each getAttributes call returns a new
 * empty map.
 */
package it.caltetor.android.analytics.events;

import java.util.HashMap;
import java.util.Map;

public class TapOnOcrCameraEvent implements AnalyticsEvent {
    @Override
    public Map<String, Object> getAttributes() {
        return new HashMap<>(0);
    }

    @Override
    public String getName() {
        return "Tap on ocr camera button";
    }
}
