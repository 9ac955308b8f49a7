/*
 * Base for push types: each subclass checks the push_type extra, builds a display intent and
 * performs the tap action.
 */
package it.caltetor.android.notification.push_messages;

import android.content.Context;
import android.content.Intent;

public abstract class PushMessage {
    public static final String EXTRA_PUSH_TYPE = "push_type";

    public abstract boolean canDisplay(Context context, Intent intent);

    public abstract boolean canHandle(Context context, Intent intent);

    public abstract Intent getIntentToDisplay(Context context, Intent intent);

    public abstract void handle(Context context, Intent intent);

    protected String getPushTypeFromIntent(Intent intent) {
        // Requires extras on the intent; a missing push_type gives null, which no subclass's
        // equals check accepts.
        return intent.getExtras().getString(EXTRA_PUSH_TYPE);
    }
}
