/*
 * Handles pushes whose push_type is "related_clickouts". The display intent forwards every push
 * extra to HomeActivity with the title as message. A tap opens OffersListActivity for the "fpn"
 * extra.
 */
package it.caltetor.android.notification.push_messages;

import android.content.Context;
import android.content.Intent;

import it.caltetor.android.home.HomeActivity;
import it.caltetor.android.offers_listing.OffersListActivity;

public class RelatedClickoutPushMessage extends PushMessage {
    private static final String RELATED_CLICKOUT_PUSH_TYPE = "related_clickouts";

    @Override
    public boolean canDisplay(Context context, Intent intent) {
        return isRelatedClickoutPush(intent);
    }

    @Override
    public boolean canHandle(Context context, Intent intent) {
        return isRelatedClickoutPush(intent);
    }

    @Override
    public Intent getIntentToDisplay(Context context, Intent pushNotificationIntent) {
        Intent intent = new Intent(context, HomeActivity.class);
        // push_type comes along with the copied extras, so the display intent keeps
        // "related_clickouts".
        intent.putExtras(pushNotificationIntent.getExtras());
        intent.putExtra("message", pushNotificationIntent.getStringExtra("title"));

        return intent;
    }

    @Override
    public void handle(Context context, Intent pushNotificationIntent) {
        String fpn = pushNotificationIntent.getStringExtra("fpn");
        // With no "fpn" extra, the tap opens nothing.
        if(fpn != null) {
            Intent intent = new Intent(context, OffersListActivity.class);
            intent.putExtra("fpn", fpn);
            context.startActivity(intent);
        }
    }

    private boolean isRelatedClickoutPush(Intent intent) {
        return RELATED_CLICKOUT_PUSH_TYPE.equals(getPushTypeFromIntent(intent));
    }
}
