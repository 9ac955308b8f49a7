/*
 * Maps a clickout analytics event onto the parameters of a Firebase "purchase" event. Coupon,
 * currency, tax and shipping get fixed values. Every other value is read from the event's
 * attribute map by key and cast, so "revenue" and "price" must hold non-null Doubles and the other
 * keys must hold Strings; otherwise the cast fails.
 */
package it.caltetor.android.analytics.firebase;

import android.os.Bundle;

import it.caltetor.android.analytics.TrackingPriceCluster;
import it.caltetor.android.analytics.events.AnalyticsEvent;

public class FAClickoutEventFormatter implements FirebaseEventFormatter {

    @Override
    public Bundle getAttributes(AnalyticsEvent event) {
        Bundle bundle = new Bundle();
        bundle.putString("coupon", "NONE");
        bundle.putString("currency", "EUR");
        bundle.putDouble("value", (double) event.getAttributes().get("revenue"));
        bundle.putDouble("tax", 0);
        bundle.putDouble("shipping", 0);
        bundle.putString("transaction_id", (String) event.getAttributes().get("transaction_id"));
        bundle.putString("item_id", (String) event.getAttributes().get("offer_id"));
        bundle.putString("item_category", (String) event.getAttributes().get("category_id"));
        // Names longer than 100 characters are cut: a 150-character description keeps its first
        // 100. A null description throws inside truncate.
        bundle.putString("item_name", truncate((String) event.getAttributes().get("description"), 100));
        bundle.putDouble("price", (double) event.getAttributes().get("price"));
        bundle.putString("item_variant", (String) event.getAttributes().get("variant"));
        // The cluster label is computed from the same price that is stored under "price".
        bundle.putString("CUSTOM_PRICE_CLUSTER", TrackingPriceCluster.getRangeFor((double) event.getAttributes().get("price")));
        return bundle;
    }

    /**
     * Returns the first maxLength characters when longer, else the string unchanged.
     */
    private String truncate(String description, int maxLength) {
        return description.length() > maxLength ? description.substring(0, maxLength) : description;
    }

    @Override
    public String getName(AnalyticsEvent event) {
        return "purchase";
    }

}
