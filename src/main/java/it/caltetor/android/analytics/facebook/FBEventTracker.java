/*
 * Sends tracked events to Facebook App Events as purchases, formatting each one through
 * FBClickoutEventFormatter.
 */
package it.caltetor.android.analytics.facebook;

import com.facebook.appevents.AppEventsLogger;

import it.caltetor.android.analytics.EventTracker;
import it.caltetor.android.analytics.events.AnalyticsEvent;
import it.caltetor.android.analytics.events.ClickoutEvent;

import java.math.BigDecimal;
import java.util.Currency;

public class FBEventTracker implements EventTracker {

    private AppEventsLogger appEventsLogger;

    public FBEventTracker(AppEventsLogger appEventsLogger) {
        this.appEventsLogger = appEventsLogger;
    }

    @Override
    public void track(AnalyticsEvent event) {
        // Every event is cast to ClickoutEvent, so passing any other AnalyticsEvent type throws
        // ClassCastException.
        FBClickoutEventFormatter formatter = new FBClickoutEventFormatter((ClickoutEvent) event);
        // new BigDecimal(double) carries the exact binary value of the double rather than its
        // shortest decimal form, and the amount is logged in euros.
        appEventsLogger.logPurchase(new BigDecimal(formatter.purchaseAmount()), Currency.getInstance("EUR"), formatter.parameters());
    }
}
