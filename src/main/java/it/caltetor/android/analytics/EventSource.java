/*
 * Holds fixed string labels for where a tracked action happened; TapOnAppRateEvent uses BUTTON as
 * an attribute key.
 */
package it.caltetor.android.analytics;

public final class EventSource {
    public static final String LISTING = "listing";
    public static final String IMAGE = "image";
    public static final String LINK = "link";
    public static final String OFFER_DETAIL = "offer detail";
    public static final String BUTTON = "button";
}
