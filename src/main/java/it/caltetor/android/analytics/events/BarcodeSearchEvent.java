/*
 * An event named barcode_search with no attributes; getAttributes returns a fresh empty map on
 * each call.
 */
package it.caltetor.android.analytics.events;

import java.util.HashMap;
import java.util.Map;

public class BarcodeSearchEvent implements AnalyticsEvent {

    @Override
    public String getName() {
        return "barcode_search";
    }

    @Override
    public Map<String, Object> getAttributes() {
        return new HashMap<>(0);
    }

}
