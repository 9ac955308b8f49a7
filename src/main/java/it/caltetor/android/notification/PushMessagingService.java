package it.caltetor.android.notification;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.analytics.events.PushReceivedEvent;
import it.caltetor.android.notification.push_messages.PushMessage;

import java.util.Map;

/**
 * Receives the push messages: each is tracked, then shown by the first push type that can display
 * it; a tap on the notification opens the home screen, which hands it to NotificationsHandler.
 */
public class PushMessagingService extends FirebaseMessagingService {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_BODY = "body";
    public static final String EXTRA_CAMPAIGN_NAME = "campaign_name";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        CaltetorApplication application = (CaltetorApplication) getApplication();
        // The data are the intent's extras, empty when the message has none, as PushMessage reads
        // them.
        Intent push = new Intent().replaceExtras(new Bundle());
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            push.putExtra(entry.getKey(), entry.getValue());
        }
        String title = push.getStringExtra(EXTRA_TITLE);
        application.getUniversalEventTracker().track(new PushReceivedEvent(push.getStringExtra(EXTRA_CAMPAIGN_NAME), title));
        for (PushMessage message : application.getPushMessages()) {
            if (message.canDisplay(this, push)) {
                Intent display = message.getIntentToDisplay(this, push);
                application.getNotificationsDisplayer().showMessage(title, push.getStringExtra(EXTRA_BODY), display.getExtras());
                break;
            }
        }
    }
}
