/*
 * Converts a ClickoutEvent into the amount and the parameter Bundle that FBEventTracker passes to
 * the Facebook purchase log. Both methods read the event's map by ClickoutEvent keys and cast the
 * values, so a value of another type throws ClassCastException.
 */
package it.caltetor.android.analytics.facebook;

import android.os.Bundle;

import it.caltetor.android.analytics.events.ClickoutEvent;

public class FBClickoutEventFormatter {

    private ClickoutEvent event;
    public static final String CATEGORY = "Category";
    public static final String MERCHANT = "Merchant";

    public FBClickoutEventFormatter(ClickoutEvent event) {
        this.event = event;
    }

    public double purchaseAmount() {
        // The cast relies on ClickoutEvent storing revenue as a boxed Double; the value is then
        // unboxed to a double.
        return (Double) this.event.getAttributes().get(ClickoutEvent.REVENUE);
    }

    public Bundle parameters() {
        Bundle parameters = new Bundle();
        parameters.putString("fb_content_id", (String) event.getAttributes().get(ClickoutEvent.PRODUCT_ID));
        parameters.putString("fb_content_type", "product");
        parameters.putString("fb_description", (String) event.getAttributes().get(ClickoutEvent.PRODUCT_NAME));
        // The currency is fixed to EUR, matching the Currency that FBEventTracker passes.
        parameters.putString("fb_currency", "EUR");
        parameters.putInt("fb_num_items", 1);
        // The category and merchant parameters carry the ids, not the names.
        parameters.putString(CATEGORY, (String) event.getAttributes().get(ClickoutEvent.CATEGORY_ID));
        parameters.putString(MERCHANT, (String) event.getAttributes().get(ClickoutEvent.MERCHANT_ID));
        return parameters;
    }

}
