/*
 * Records an app-rate tap, storing the given action string.
 */
package it.caltetor.android.analytics.events;

import it.caltetor.android.analytics.EventSource;

import java.util.HashMap;
import java.util.Map;

public class TapOnAppRateEvent implements AnalyticsEvent {

    private final HashMap<String, Object> mAttributes;

    public TapOnAppRateEvent(String action) {
        mAttributes = new HashMap<>(1);

        // EventSource.BUTTON serves here as the attribute key, not as a source value, so the
        // action is stored under "button".
        mAttributes.put(EventSource.BUTTON, action);
    }

    @Override
    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    @Override
    public String getName() {
        return "app rate";
    }
}
