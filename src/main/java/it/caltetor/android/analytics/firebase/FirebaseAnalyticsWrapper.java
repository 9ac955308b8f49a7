/*
 * Thin wrapper over FirebaseAnalytics that exposes only event logging and consent setting, each
 * forwarded unchanged to the wrapped instance.
 */
package it.caltetor.android.analytics.firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class FirebaseAnalyticsWrapper {

    private final FirebaseAnalytics firebaseAnalytics;

    public FirebaseAnalyticsWrapper(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    public void logEvent(String name, Bundle bundle){
        firebaseAnalytics.logEvent(name, bundle);
    }

    public void setConsent(Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> map){
        // The map pairs each consent type with a granted or denied status.
        firebaseAnalytics.setConsent(map);
    }
}
