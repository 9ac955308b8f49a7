// Stand-in for Google Analytics (play-services-analytics): its hits go to Google's servers, through
// Google Play services; neither is here. The trackers it makes write each hit to the log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
