/*
 * Handles a tapped push notification. It records an opened event with the campaign name and
 * message, then passes the intent to the first registered PushMessage that accepts it.
 */
package it.caltetor.android.notification;

import android.content.Context;
import android.content.Intent;

import it.caltetor.android.analytics.EventTracker;
import it.caltetor.android.analytics.events.PushOpenedEvent;
import it.caltetor.android.notification.push_messages.PushMessage;

import java.util.ArrayList;

public class NotificationsHandler {
    private ArrayList<PushMessage> mPushMessages;
    private EventTracker mEventTracker;

    public NotificationsHandler(ArrayList<PushMessage> messages, EventTracker eventTracker) {
       mPushMessages = messages;
       mEventTracker = eventTracker;
    }

    public void handleIntent(Context context, Intent intent) {
        mEventTracker.track(new PushOpenedEvent(
                intent.getExtras().getString("campaign_name"),
                intent.getExtras().getString("message")
        ));

        // List order decides precedence. Handling stops at the first match, and if none matches
        // only the tracking takes place.
        for(PushMessage message : mPushMessages) {
            if (message.canHandle(context, intent)) {
                message.handle(context, intent);
                break;
            }
        }
    }
}
