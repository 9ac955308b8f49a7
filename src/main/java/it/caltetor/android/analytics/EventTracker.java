/*
 * Contract for any sink that receives an analytics event to record.
 */
package it.caltetor.android.analytics;

import it.caltetor.android.analytics.events.AnalyticsEvent;

public interface EventTracker {

    void track(AnalyticsEvent event);

}
