// Stand-in for Google Analytics (play-services-analytics): its hits go to Google's servers, through
// Google Play services; neither is here. A tracker writes each hit to the log.
package com.google.android.gms.analytics;

import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private final String mTrackingId;
    private final Map<String, String> mNextHitParams = new HashMap<>();

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    /**
     * The hit's parameters, in Measurement Protocol names, with the property's id.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>(params);
        hit.putAll(mNextHitParams);
        mNextHitParams.clear();
        hit.put("&tid", mTrackingId);
        Log.i("GoogleAnalytics", "hit " + hit);
    }

    /**
     * The utm_ parameters of a link that opened the app, for the next hit only.
     */
    public void setCampaignParamsOnNextHit(Uri uri) {
        mNextHitParams.putAll(HitBuilders.campaignParams(uri.getQuery()));
    }
}
