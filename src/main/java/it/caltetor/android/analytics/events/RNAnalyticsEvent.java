package it.caltetor.android.analytics.events;

import java.util.HashMap;
import java.util.Map;

/**
 * An event that JS names and describes, tracked as it comes.
 */
public class RNAnalyticsEvent implements AnalyticsEvent {

    private final String mName;
    private final HashMap mAttributes;

    public RNAnalyticsEvent(String name, HashMap attributes) {
        mName = name;
        mAttributes = attributes;
    }

    @Override
    public Map getAttributes() {
        return mAttributes;
    }

    @Override
    public String getName() {
        return mName;
    }
}
