/*
 * Handles pushes whose push_type is "flyer_page", which name a catalogue and a one-based page. The
 * display intent for HomeActivity carries all push extras plus the type, message, catalogue id and
 * page. A tap opens FlyerDetailActivity at that page, turned into a zero-based index.
 */
package it.caltetor.android.notification.push_messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import it.caltetor.android.flyers.detail.FlyerDetailActivity;
import it.caltetor.android.home.HomeActivity;

public class FlyerPagePushMessage extends PushMessage {
    private static final String CATALOGUE_ID = "catalogue_id";
    private static final String FLYER_PAGE_PUSH_TYPE = "flyer_page";
    private static final String PAGE = "page";

    @Override
    public boolean canDisplay(Context context, Intent intent) {
        return isFlyerPagePush(intent);
    }

    @Override
    public boolean canHandle(Context context, Intent intent) {
        return isFlyerPagePush(intent);
    }

    @Override
    public Intent getIntentToDisplay(Context context, Intent pushNotificationIntent) {
        Intent intent = new Intent(context, HomeActivity.class);
        // Copied first, so the explicit puts below overwrite any push extras with the same names.
        intent.putExtras(pushNotificationIntent.getExtras());
        intent.putExtra(EXTRA_PUSH_TYPE, FLYER_PAGE_PUSH_TYPE);
        intent.putExtra("message", pushNotificationIntent.getStringExtra("title"));
        intent.putExtra(CATALOGUE_ID, pushNotificationIntent.getStringExtra(CATALOGUE_ID));
        intent.putExtra(PAGE, pushNotificationIntent.getStringExtra(PAGE));

        return intent;
    }

    @Override
    public void handle(Context context, Intent pushNotificationIntent) {
        Intent intent = new Intent(context, FlyerDetailActivity.class);
        Bundle bundle = new Bundle();
        // The catalogue id is a String passed through putSerializable.
        bundle.putSerializable(CATALOGUE_ID, pushNotificationIntent.getStringExtra(CATALOGUE_ID));
        bundle.putInt("EXTRA_FLYER_PAGE_NUMBER_KEY", getPageNumber(pushNotificationIntent));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Turns the one-based page text into a zero-based index: "3" gives 2 and "0" gives -1. A
     * missing or non-numeric page throws NumberFormatException.
     */
    private int getPageNumber(Intent intent) {
        String page = intent.getStringExtra(PAGE);
        return Integer.parseInt(page) - 1;
    }

    private boolean isFlyerPagePush(Intent intent) {
        return FLYER_PAGE_PUSH_TYPE.equals(getPushTypeFromIntent(intent));
    }
}
