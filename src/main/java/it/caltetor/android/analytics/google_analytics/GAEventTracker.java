/*
 * Sends Google Analytics hits. Each event is first turned into a parameter map by the injected
 * formatter, and the map is then passed to the tracker.
 */
package it.caltetor.android.analytics.google_analytics;

import android.net.Uri;

import com.google.android.gms.analytics.Tracker;

import it.caltetor.android.analytics.EventTracker;
import it.caltetor.android.analytics.events.AnalyticsEvent;

public class GAEventTracker implements EventTracker {

    private final Tracker mGATracker;
    private final GoogleAnalyticsEventFormatter mGoogleAnalyticsEventFormatter;

    public GAEventTracker(Tracker gaTracker, GoogleAnalyticsEventFormatter eventFormatter) {
        mGATracker = gaTracker;
        mGoogleAnalyticsEventFormatter = eventFormatter;
    }

    @Override
    public void track(AnalyticsEvent event) {
        mGATracker.send(mGoogleAnalyticsEventFormatter.format(event));
    }

    /**
     * These campaign parameters ride only on the next hit sent, so call this before the track call
     * they should apply to.
     */
    public void setCampaignData(Uri data) {
        mGATracker.setCampaignParamsOnNextHit(data);
    }
}
