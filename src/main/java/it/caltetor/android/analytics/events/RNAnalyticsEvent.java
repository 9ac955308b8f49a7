/*
 * Wraps a name and an attribute map from the caller and returns both unchanged through the
 * AnalyticsEvent getters.
 */
package it.caltetor.android.analytics.events;

import java.util.HashMap;
import java.util.Map;

/**
 * An event that JS names and describes, tracked as it comes.
 */
public class RNAnalyticsEvent implements AnalyticsEvent {

    private final String mName;
    /**
     * The map passed in is kept, not copied, so the caller's later changes show in getAttributes.
     */
    private final HashMap<String, Object> mAttributes;

    public RNAnalyticsEvent(String name, HashMap<String, Object> attributes) {
        mName = name;
        mAttributes = attributes;
    }

    @Override
    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    @Override
    public String getName() {
        return mName;
    }
}
