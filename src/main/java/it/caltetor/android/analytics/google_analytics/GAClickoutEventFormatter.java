/*
 * Builds an enhanced-ecommerce purchase hit for a clickout. One product with quantity 1, priced at
 * the event's revenue, is attached to a purchase action carrying the transaction id, the merchant
 * as affiliation, and the same revenue. The hit goes under the fixed category and action below,
 * labelled with the source. "revenue" must be a non-null Double, or the casts fail.
 */
package it.caltetor.android.analytics.google_analytics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import it.caltetor.android.analytics.events.AnalyticsEvent;

import java.util.Map;

public class GAClickoutEventFormatter implements GoogleAnalyticsEventFormatter {

    private static final String CATEGORY_REVENUE = "Category revenue";
    private static final String CLICKOUT_ACTION = "Clickout";

    @Override
    public Map<String, String> format(AnalyticsEvent event) {
        // The product price is the revenue attribute, not a separate price attribute. With
        // quantity 1, the product total equals the transaction revenue.
        Product product = new Product()
                .setId((String) event.getAttributes().get("offer_id"))
                .setName((String) event.getAttributes().get("description"))
                .setCategory((String) event.getAttributes().get("category_name"))
                .setPrice((double) event.getAttributes().get("revenue"))
                .setQuantity(1);

        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setTransactionId((String) event.getAttributes().get("transaction_id"))
                .setTransactionAffiliation((String) event.getAttributes().get("merchant_name"))
                .setTransactionRevenue((Double) event.getAttributes().get("revenue"));

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_REVENUE)
                .setAction(CLICKOUT_ACTION)
                .setLabel((String) event.getAttributes().get("source"))
                .addProduct(product)
                .setProductAction(productAction);

        return eventBuilder.build();
    }
}
