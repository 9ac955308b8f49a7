/*
 * Builds a fixed "Screen View" event whose one attribute, "screen name", holds the name given to
 * the constructor.
 */
package it.caltetor.android.analytics.events;

import java.util.HashMap;
import java.util.Map;

/**
 * A native screen the user sees, by its screen name.
 */
public class ScreenViewEvent implements AnalyticsEvent {

    private final HashMap<String, Object> mAttributes;

    public ScreenViewEvent(String screenName) {
        // Sized for the one entry put below; a null name is stored as the value.
        mAttributes = new HashMap<>(1);
        mAttributes.put("screen name", screenName);
    }

    @Override
    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    @Override
    public String getName() {
        return "Screen View";
    }
}
