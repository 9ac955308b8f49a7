/*
 * Handles pushes whose push_type is "generic". The display intent forwards all push extras to
 * HomeActivity with the title as message, keeping push_type as received. A tap opens
 * OffersListActivity for the push's "fpn" value.
 */
package it.caltetor.android.notification.push_messages;

import android.content.Context;
import android.content.Intent;

import it.caltetor.android.home.HomeActivity;
import it.caltetor.android.offers_listing.OffersListActivity;

public class GenericFpnPushMessage extends PushMessage {
    private static final String GENERIC_FPN_PUSH_TYPE = "generic";

    @Override
    public boolean canDisplay(Context context, Intent intent) {
        return isGenericFpnPush(intent);
    }

    @Override
    public boolean canHandle(Context context, Intent intent) {
        return isGenericFpnPush(intent);
    }

    @Override
    public Intent getIntentToDisplay(Context context, Intent pushNotificationIntent) {
        Intent intent = new Intent(context, HomeActivity.class);
        // push_type is copied from the push, so getPushTypeFromIntent still reads the display
        // intent as "generic".
        intent.putExtras(pushNotificationIntent.getExtras());
        intent.putExtra("message", pushNotificationIntent.getStringExtra("title"));

        return intent;
    }

    @Override
    public void handle(Context context, Intent pushNotificationIntent) {
        String fpn = pushNotificationIntent.getStringExtra("fpn");
        // Without an "fpn" extra the tap does nothing, and no activity is started.
        if(fpn != null) {
            Intent intent = new Intent(context, OffersListActivity.class);
            intent.putExtra("fpn", fpn);
            context.startActivity(intent);
        }
    }

    private boolean isGenericFpnPush(Intent intent) {
        return GENERIC_FPN_PUSH_TYPE.equals(getPushTypeFromIntent(intent));
    }
}
