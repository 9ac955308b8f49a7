/*
 * Records receipt of a push notification with its campaign and creative names, mirroring the
 * attributes of PushOpenedEvent.
 */
package it.caltetor.android.analytics.events;

import java.util.HashMap;
import java.util.Map;

public class PushReceivedEvent implements AnalyticsEvent {

    private final HashMap<String, Object> mAttributes;

    public PushReceivedEvent(String campaignName, String creativeName) {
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
        // Unlike "Push Opened", this name keeps its second word in lowercase.
        return "Push received";
    }
}
