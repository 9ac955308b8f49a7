/*
 * Builds the analytics payload for removing an offer from favourites, with the same seven keys as
 * AddFavouriteEvent and only a different event name.
 */
package it.caltetor.android.analytics.events;

import it.caltetor.android.analytics.TrackingPriceCluster;
import it.caltetor.android.models.Offer;

import java.util.HashMap;
import java.util.Map;

public class RemoveFavouriteEvent implements AnalyticsEvent {

    private HashMap<String, Object> attributes;

    public RemoveFavouriteEvent(String source, Offer offer) {
        attributes = new HashMap<>(7);
        attributes.put("category name", offer.categoryName);
        attributes.put("category id", offer.categoryId);
        attributes.put("price", offer.price);
        // Stores the bucket label alongside the raw price; for example, 250.0 gives "200-499".
        attributes.put("price cluster", TrackingPriceCluster.getRangeFor(offer.getPrice()));
        attributes.put("merchant", offer.merchantName);
        // Stored as the string "false", not as a Boolean.
        attributes.put("from marketplace", "false");
        attributes.put("source", source);
    }

    @Override
    public Map<String, Object> getAttributes() {
        return attributes;
    }

    @Override
    public String getName() {
        return "Remove favourite offer";
    }
}
