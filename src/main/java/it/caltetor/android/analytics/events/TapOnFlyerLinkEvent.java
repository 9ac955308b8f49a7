/*
 * Records a tap on a link inside a flyer, combining the catalogue name with the link's host into
 * one source value under the "Flyers" category.
 */
package it.caltetor.android.analytics.events;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class TapOnFlyerLinkEvent implements AnalyticsEvent {
    private final HashMap<String, Object> mAttributes;

    public TapOnFlyerLinkEvent(String catalogueName, String tappedUrl) {
        mAttributes = new HashMap<>(3);

        mAttributes.put("source", formatActionObject(catalogueName, tappedUrl));
        mAttributes.put("category", "Flyers");
    }

    /**
     * Joins the catalogue name and only the host of the URL with " / ", so "Weekly" with a URL
     * whose host is h gives "Weekly / h". URI.create throws IllegalArgumentException on a
     * malformed URL, and a null host prints as "null".
     */
    private String formatActionObject(String catalogueName, String tappedUrl) {
        return String.format("%s / %s", catalogueName,
                URI.create(tappedUrl).getHost());
    }

    @Override
    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    @Override
    public String getName() {
        return "Tap on flyer link";
    }
}
