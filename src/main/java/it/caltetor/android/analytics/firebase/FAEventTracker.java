/*
 * Sends events to Firebase Analytics: the formatter supplies the name and attribute Bundle, and
 * the wrapper logs them. Both come from the constructor, so all naming and formatting rules live
 * in the FirebaseEventFormatter passed in.
 */
package it.caltetor.android.analytics.firebase;

import it.caltetor.android.analytics.EventTracker;
import it.caltetor.android.analytics.events.AnalyticsEvent;

public class FAEventTracker implements EventTracker {

    private FirebaseAnalyticsWrapper mTracker;
    private FirebaseEventFormatter mFirebaseEventFormatter;

    public FAEventTracker(FirebaseAnalyticsWrapper tracker, FirebaseEventFormatter firebaseEventFormatter) {
        mTracker = tracker;
        mFirebaseEventFormatter = firebaseEventFormatter;
    }

    public void track(AnalyticsEvent event) {
        mTracker.logEvent(
                mFirebaseEventFormatter.getName(event),
                mFirebaseEventFormatter.getAttributes(event));
    }

}
