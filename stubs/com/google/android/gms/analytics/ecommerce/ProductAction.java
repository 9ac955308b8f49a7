// Stand-in for Google Analytics (play-services-analytics): its hits go to Google's servers, through
// Google Play services; neither is here. What an e-commerce hit's products went through, as Measurement Protocol parameters.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {

    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> mParams = new HashMap<>();

    public ProductAction(String action) {
        mParams.put("&pa", action);
    }

    public ProductAction setTransactionId(String transactionId) {
        return set("&ti", transactionId);
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        return set("&ta", affiliation);
    }

    public ProductAction setTransactionRevenue(double revenue) {
        return set("&tr", String.valueOf(revenue));
    }

    public Map<String, String> build() {
        return new HashMap<>(mParams);
    }

    private ProductAction set(String name, String value) {
        if (value != null) {
            mParams.put(name, value);
        }
        return this;
    }
}
