/*
 * Records a tap on a home page section element, storing the given section name under "section
 * name".
 */
package it.caltetor.android.analytics.events;

import java.util.HashMap;
import java.util.Map;

public class TapOnHomePageSectionEvent implements AnalyticsEvent {
    private final HashMap<String, Object> mAttributes;

    public TapOnHomePageSectionEvent(String section) {
        mAttributes = new HashMap<>(1);
        mAttributes.put("section name", section);
    }

    @Override
    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    @Override
    public String getName() {
        return "Tap on hp section element";
    }
}
