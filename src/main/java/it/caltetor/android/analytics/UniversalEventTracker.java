/*
 * Fans each event out to the trackers given to the constructor, calling them in array order; with
 * none given, track does nothing.
 */
package it.caltetor.android.analytics;

import it.caltetor.android.analytics.events.AnalyticsEvent;

public class UniversalEventTracker implements EventTracker {

    private EventTracker[] mEventTrackers;

    public UniversalEventTracker(EventTracker... eventTrackers) {
        mEventTrackers = eventTrackers;
    }

    @Override
    public void track(AnalyticsEvent event) {
        for (EventTracker eventTracker : mEventTrackers) {
            eventTracker.track(event);
        }
    }

}
