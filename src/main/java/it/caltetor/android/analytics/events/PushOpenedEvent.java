/*
 * Records a push notification being opened, keeping the campaign and creative names under
 * snake_case keys.
 */
package it.caltetor.android.analytics.events;

import java.util.HashMap;
import java.util.Map;

public class PushOpenedEvent implements AnalyticsEvent {

    private HashMap<String, Object> mAttributes;

    public PushOpenedEvent(String campaignName, String creativeName) {
        mAttributes = new HashMap<>(2);
        mAttributes.put("campaign_name", campaignName);
        mAttributes.put("creative_name", creativeName);
    }

    @Override
    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    @Override
    public String getName() {
        // PushReceivedEvent uses the same two keys, so only this name, "Push Opened", separates
        // the two events.
        return "Push Opened";
    }
}
