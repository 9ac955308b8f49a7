/*
 * Handles pushes whose push_type is "favourites". The display intent targets HomeActivity with the
 * type, the title as message, and the image URL. A tap opens HomeActivity with the favourites menu
 * item selected.
 */
package it.caltetor.android.notification.push_messages;

import android.content.Context;
import android.content.Intent;

import it.caltetor.android.home.HomeActivity;

public class FavouritesPushMessage extends PushMessage {
    private static final String FAVOURITES_PUSH_TYPE = "favourites";

    @Override
    public boolean canDisplay(Context context, Intent intent) {
        return isMultipleFavouritePush(intent);
    }

    @Override
    public boolean canHandle(Context context, Intent intent) {
        return isMultipleFavouritePush(intent);
    }

    @Override
    public Intent getIntentToDisplay(final Context context, final Intent pushNotificationIntent) {
        Intent intent = new Intent(context, HomeActivity.class);
        // The push type is set again on the display intent, so that intent passes this class's
        // canDisplay and canHandle checks.
        intent.putExtra(EXTRA_PUSH_TYPE, FAVOURITES_PUSH_TYPE);
        intent.putExtra("message", pushNotificationIntent.getStringExtra("title"));
        intent.putExtra("imageurl", pushNotificationIntent.getStringExtra("imageurl"));

        return intent;
    }

    @Override
    public void handle(Context context, Intent pushNotificationIntent) {
        // Only the menu selection extra is passed; no push data reaches the activity.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(HomeActivity.MENU_ITEM_SELECT, HomeActivity.MENU_ITEM_FAVOURITES);
        context.startActivity(intent);
    }

    private boolean isMultipleFavouritePush(Intent intent) {
        return FAVOURITES_PUSH_TYPE.equals(getPushTypeFromIntent(intent));
    }
}
