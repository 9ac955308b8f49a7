package it.caltetor.android.analytics.google_analytics;

import it.caltetor.android.analytics.events.AnalyticsEvent;

import java.util.Map;

/**
 * Turns an analytics event into the parameter map that GAEventTracker sends as one hit.
 */
public interface GoogleAnalyticsEventFormatter {

    Map<String, String> format(AnalyticsEvent analyticsEvent);

}
