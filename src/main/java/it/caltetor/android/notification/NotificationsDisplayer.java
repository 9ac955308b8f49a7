/*
 * Builds the notification through NotificationBuilder and posts it with a fixed id of 0, so each
 * new message replaces any notification from this class still showing instead of adding another.
 */
package it.caltetor.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

public class NotificationsDisplayer {

    private final NotificationManager mNotificationManager;
    private final NotificationBuilder mNotificationBuilder;


    public NotificationsDisplayer(NotificationManager notificationManager, NotificationBuilder notificationBuilder) {
        mNotificationManager = notificationManager;
        mNotificationBuilder = notificationBuilder;
    }

    public void showMessage(String title, String body, Bundle data) {

        Notification notification = mNotificationBuilder.buildNotification(title, body, data);
        mNotificationManager.notify(0, notification);
    }
}
