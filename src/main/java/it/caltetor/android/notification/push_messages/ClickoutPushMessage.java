/*
 * Handles pushes whose push_type is "clickouts". For display it builds a HomeActivity intent that
 * carries the title as message and the offer id under the detail screen's key. On tap it opens
 * SingleOfferDetailActivity with all the push extras copied.
 */
package it.caltetor.android.notification.push_messages;

import android.content.Context;
import android.content.Intent;

import it.caltetor.android.home.HomeActivity;
import it.caltetor.android.offer_detail.SingleOfferDetailActivity;

public class ClickoutPushMessage extends PushMessage {
    private static final String CLICKOUT_PUSH_TYPE = "clickouts";
    private static final String EXTRA_KEY_OFFER_ID = "offerid";

    @Override
    public boolean canDisplay(Context context, Intent intent) {
        return isClickoutPush(intent);
    }

    @Override
    public boolean canHandle(Context context, Intent intent) {
        return isClickoutPush(intent);
    }

    @Override
    public Intent getIntentToDisplay(Context context, Intent pushNotificationIntent) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(EXTRA_PUSH_TYPE, CLICKOUT_PUSH_TYPE);
        intent.putExtra("message", pushNotificationIntent.getStringExtra("title"));
        // The push sends the id as "offerid"; this line stores it under
        // SingleOfferDetailActivity's key instead.
        intent.putExtra(SingleOfferDetailActivity.INTENT_KEY_OFFER_ID, pushNotificationIntent.getStringExtra(EXTRA_KEY_OFFER_ID));

        return intent;
    }

    @Override
    public void handle(Context context, Intent pushNotificationIntent) {
        // Unlike getIntentToDisplay, no keys are renamed here; the push extras are passed through
        // unchanged.
        Intent intent = new Intent(context, SingleOfferDetailActivity.class).putExtras(pushNotificationIntent.getExtras());
        context.startActivity(intent);
    }

    private boolean isClickoutPush(Intent intent) {
        return CLICKOUT_PUSH_TYPE.equals(getPushTypeFromIntent(intent));
    }
}
