/*
 * An event named "Flyer Opened" carrying the supplier and flyer names, stored under the
 * AnalyticsAttributes.Flyer keys when it is constructed.
 */
package it.caltetor.android.analytics.events;

import it.caltetor.android.analytics.AnalyticsAttributes;

import java.util.HashMap;
import java.util.Map;

public class FlyerOpenedEvent implements AnalyticsEvent {

    private final HashMap<String, Object> mAttributes;

    public FlyerOpenedEvent(String supplierName, String flyerName) {
        mAttributes = new HashMap<>(2);
        mAttributes.put(AnalyticsAttributes.Flyer.SUPPLIER_NAME, supplierName);
        mAttributes.put(AnalyticsAttributes.Flyer.FLYER_NAME, flyerName);
    }

    @Override
    public String getName() {
        return "Flyer Opened";
    }

    @Override
    public Map<String, Object> getAttributes() {
        // Returns the internal map itself, so a caller that changes it changes this event.
        return mAttributes;
    }
}
