/*
 * Turns a pushed message into a system notification that opens HomeActivity with the message data
 * as intent extras. The builder depends on the SDK level given to the constructor, so Android O
 * and later get the default channel id. The finished notification clears itself when tapped.
 */
package it.caltetor.android.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import it.caltetor.android.R;
import it.caltetor.android.home.HomeActivity;

public class NotificationBuilder {
    private Context context;
    private int sdkBuildVersion;

    public NotificationBuilder(Context context, int sdkBuildVersion) {
        this.context = context;
        this.sdkBuildVersion = sdkBuildVersion;
    }

    public Notification buildNotification(String title, String body, Bundle data) {

        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtras(data);
        // With CLEAR_TOP and SINGLE_TOP, if HomeActivity is already in the task, the activities
        // above it close and the running instance receives the intent through onNewIntent instead
        // of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 and the same target give every notification the same PendingIntent
        // identity, because extras are not compared; FLAG_CANCEL_CURRENT cancels the earlier one
        // so the newest extras are used.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, getPendingIntentFlags());

        NotificationCompat.Builder notificationBuilder = getNotificationBuilder()
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.tpRed));

        // BigTextStyle shows the whole body when the notification is expanded, not just one
        // truncated line.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));

        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Sound, vibration and lights all come from system defaults.
        notification.defaults = Notification.DEFAULT_ALL;

        return notification;
    }

    private NotificationCompat.Builder getNotificationBuilder() {
        final NotificationCompat.Builder builder;

        // Channels exist from Android O on, so only there is the channel id passed; older versions
        // use the channel-less constructor.
        if (sdkBuildVersion >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id));
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        return builder;
    }

    private int getPendingIntentFlags() {
        // FLAG_IMMUTABLE stops other apps changing the intent, and Android 12 and later require a
        // mutability flag.
        return PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }
}
