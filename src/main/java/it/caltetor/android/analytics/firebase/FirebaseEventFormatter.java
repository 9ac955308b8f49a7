/*
 * Maps an event to the name and Bundle of parameters that Firebase logs.
 */
package it.caltetor.android.analytics.firebase;

import android.os.Bundle;

import it.caltetor.android.analytics.events.AnalyticsEvent;

public interface FirebaseEventFormatter {

    String getName(AnalyticsEvent event);

    Bundle getAttributes(AnalyticsEvent event);

}
