/*
 * Turns a generic analytics event into a Google Analytics event hit. Category and label come from
 * the "category" and "source" attributes, and the action is the event name. Campaign data is added
 * only when a custom dimension index is present.
 */
package it.caltetor.android.analytics.google_analytics;

import com.google.android.gms.analytics.HitBuilders;

import it.caltetor.android.analytics.events.AnalyticsEvent;

import java.util.Map;

public class GAAnalyticsEventFormatter implements GoogleAnalyticsEventFormatter {

    @Override
    public Map<String, String> format(AnalyticsEvent analyticsEvent) {
        Map<String, Object> attributes = analyticsEvent.getAttributes();
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory((String) attributes.get("category"))
                .setAction(analyticsEvent.getName())
                .setLabel((String) attributes.get("source"));

        // The index attribute must be a numeric String such as "3", or Integer.valueOf throws. The
        // source is then reused both as the dimension value and as the referrer.
        if(attributes.get("custom_dimension_index") != null) {
            eventBuilder.setCustomDimension(Integer.valueOf((String) attributes.get("custom_dimension_index")), (String) attributes.get("source"));
            eventBuilder.setCampaignParamsFromUrl(buildReferrer((String) attributes.get("source")));
        }
        return eventBuilder.build();
    }

    /**
     * Source must contain a backslash: "news\mail" becomes
     * "utm_source%3Dnews%26utm_medium%3Dmail", where %3D and %26 are the encoded '=' and '&'.
     */
    private String buildReferrer(String source) {
        String[] referrerSplit = source.split("\\\\");
        return "utm_source%3D" + referrerSplit[0] + "%26utm_medium%3D" + referrerSplit[1];
    }
}
