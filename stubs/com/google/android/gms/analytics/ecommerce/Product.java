// Stand-in for Google Analytics (play-services-analytics): its hits go to Google's servers, through
// Google Play services; neither is here. A product of an e-commerce hit, as Measurement Protocol parameters.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

    private final Map<String, String> mParams = new HashMap<>();

    public Product setId(String id) {
        return set("id", id);
    }

    public Product setName(String name) {
        return set("nm", name);
    }

    public Product setCategory(String category) {
        return set("ca", category);
    }

    public Product setPrice(double price) {
        return set("pr", String.valueOf(price));
    }

    public Product setQuantity(int quantity) {
        return set("qt", String.valueOf(quantity));
    }

    /**
     * The parameters of the hit's product at this index (1-based).
     */
    public Map<String, String> build(int index) {
        Map<String, String> params = new HashMap<>();
        mParams.forEach((name, value) -> params.put("&pr" + index + name, value));
        return params;
    }

    private Product set(String name, String value) {
        if (value != null) {
            mParams.put(name, value);
        }
        return this;
    }
}
