// Stand-in for Google Analytics for Firebase (firebase-analytics): its client runs in a Firebase
// project, inside Google Play services, and sends to Google's servers; none is here. It writes each
// event, with its parameters, to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event " + name + " " + params);
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        Log.i(TAG, "consent " + consentSettings);
    }

    public static final class Event {
        public static final String LOGIN = "login";

        private Event() {
        }
    }

    public enum ConsentType {
    }

    public enum ConsentStatus {
    }
}
