// Stand-in for Google Analytics (play-services-analytics): its hits go to Google's servers, through
// Google Play services; neither is here. The builders make a hit's Measurement Protocol
// parameters.
package com.google.android.gms.analytics;

import android.net.Uri;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HitBuilders {

    private static final Map<String, String> CAMPAIGN_PARAMS = Map.of(
            "utm_source", "&cs", "utm_medium", "&cm", "utm_campaign", "&cn",
            "utm_term", "&ck", "utm_content", "&cc");

    /**
     * utm_source=a&utm_medium=b (percent-encoded or not) as the hit's campaign parameters.
     */
    static Map<String, String> campaignParams(String utmParams) {
        Map<String, String> params = new HashMap<>();
        if (utmParams != null) {
            for (String pair : Uri.decode(utmParams).split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2 && CAMPAIGN_PARAMS.containsKey(keyValue[0])) {
                    params.put(CAMPAIGN_PARAMS.get(keyValue[0]), keyValue[1]);
                }
            }
        }
        return params;
    }

    public static class EventBuilder {

        private final Map<String, String> mParams = new HashMap<>();
        private final List<Product> mProducts = new ArrayList<>();
        private ProductAction mProductAction;

        public EventBuilder() {
            mParams.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        public EventBuilder setCustomDimension(int index, String dimension) {
            return set("&cd" + index, dimension);
        }

        /**
         * This stub reads the whole argument as utm_ pairs, so a full link such as
         * page?utm_source=a&utm_medium=b drops its first pair, whose key becomes page?utm_source.
         * Google Analytics reads the query part of a full link.
         */
        public EventBuilder setCampaignParamsFromUrl(String utmParams) {
            mParams.putAll(campaignParams(utmParams));
            return this;
        }

        public EventBuilder addProduct(Product product) {
            mProducts.add(product);
            return this;
        }

        public EventBuilder setProductAction(ProductAction productAction) {
            mProductAction = productAction;
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>(mParams);
            for (int i = 0; i < mProducts.size(); i++) {
                hit.putAll(mProducts.get(i).build(i + 1));
            }
            if (mProductAction != null) {
                hit.putAll(mProductAction.build());
            }
            return hit;
        }

        private EventBuilder set(String name, String value) {
            if (value != null) {
                mParams.put(name, value);
            }
            return this;
        }
    }
}
