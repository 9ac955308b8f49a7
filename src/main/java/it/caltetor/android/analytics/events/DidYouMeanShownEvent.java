/*
 * Records that a spelling correction was offered for a search, storing the typed text and the
 * suggested correction.
 */
package it.caltetor.android.analytics.events;

import java.util.HashMap;

public class DidYouMeanShownEvent implements AnalyticsEvent {

    private final HashMap<String, Object> attributes;

    public DidYouMeanShownEvent(String searchText, String correction) {
        attributes = new HashMap<>(2);
        attributes.put("search text", searchText);
        attributes.put("correction", correction);
    }

    /**
     * Returns the live map rather than a copy, so a caller's edits show up in later reads.
     */
    public HashMap<String, Object> getAttributes() {
        return attributes;
    }

    public String getName() {
        return "\"Did you mean\" shown";
    }
}
