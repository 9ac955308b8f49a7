/*
 * Collects the details of a clickout into a map keyed by the public constants, which
 * FBClickoutEventFormatter reads back by the same keys and casts. Revenue and price are stored as
 * boxed Double values, and the rest as the given Strings.
 */
package it.caltetor.android.analytics.events;

import java.util.HashMap;
import java.util.Map;

public class ClickoutEvent implements AnalyticsEvent {
    public static final String SOURCE = "source";
    public static final String VARIANT = "variant";
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_NAME = "category_name";
    /**
     * These constant names differ from their key strings: PRODUCT_ID maps to "offer_id" and
     * PRODUCT_NAME maps to "description".
     */
    public static final String PRODUCT_ID = "offer_id";
    public static final String PRODUCT_NAME = "description";
    public static final String MERCHANT_ID = "merchant_id";
    public static final String MERCHANT_NAME = "merchant_name";
    public static final String REVENUE = "revenue";
    public static final String TRANSACTION_ID = "transaction_id";
    public static final String PRICE = "price";

    private Map<String, Object> mAttributes;

    public ClickoutEvent(double revenue,
                         String productId,
                         String productName,
                         double price,
                         String categoryId,
                         String categoryName,
                         String transactionId,
                         String merchantId,
                         String merchantName,
                         String fpn,
                         String source) {

        // The capacity of 1 is only an initial size; the HashMap grows to hold all eleven entries.
        mAttributes = new HashMap<>(1);
        // revenue is autoboxed to Double, and FBClickoutEventFormatter.purchaseAmount casts it
        // back to Double, so it must stay a double.
        mAttributes.put(REVENUE, revenue);
        mAttributes.put(PRODUCT_ID, productId);
        mAttributes.put(PRODUCT_NAME, productName);
        mAttributes.put(CATEGORY_ID, categoryId);
        mAttributes.put(CATEGORY_NAME, categoryName);
        mAttributes.put(MERCHANT_ID, merchantId);
        mAttributes.put(MERCHANT_NAME, merchantName);
        mAttributes.put(TRANSACTION_ID, transactionId);
        mAttributes.put(SOURCE, source);
        mAttributes.put(PRICE, price);
        // The fpn argument is stored under the "variant" key.
        mAttributes.put(VARIANT, fpn);
    }

    @Override
    public String getName() {
        // The event name is the fully qualified class name, so renaming or moving the class
        // changes the reported name.
        return ClickoutEvent.class.getName();
    }

    @Override
    public Map<String, Object> getAttributes() {
        return mAttributes;
    }
}
