/*
 * Handles pushes whose push_type is "flyer". The display intent targets HomeActivity and carries
 * every push extra, plus the type, the title as message, and the image URL. A tap opens
 * HomeActivity with the flyers menu item selected.
 */
package it.caltetor.android.notification.push_messages;

import android.content.Context;
import android.content.Intent;

import it.caltetor.android.home.HomeActivity;

 public class FlyerPushMessage extends PushMessage {
     private static final String FLYER_PUSH_TYPE = "flyer";

     @Override
     public boolean canDisplay(Context context, Intent intent) {
         return isFlyerPush(intent);
     }

     @Override
     public boolean canHandle(Context context, Intent intent) {
         return isFlyerPush(intent);
     }

     @Override
     public Intent getIntentToDisplay(Context context, Intent pushNotificationIntent) {
         Intent intent = new Intent(context, HomeActivity.class);
         // Push extras go in first, so the values set below win over any with the same names.
         intent.putExtras(pushNotificationIntent.getExtras());
         intent.putExtra(EXTRA_PUSH_TYPE, FLYER_PUSH_TYPE);
         intent.putExtra("message", pushNotificationIntent.getStringExtra("title"));
         intent.putExtra("imageurl", pushNotificationIntent.getStringExtra("imageurl"));

         return intent;
     }

     @Override
     public void handle(Context context, Intent pushNotificationIntent) {
         // No push extras are forwarded; the tap only selects the flyers section.
         Intent intent = new Intent(context, HomeActivity.class);
         intent.putExtra(HomeActivity.MENU_ITEM_SELECT, HomeActivity.MENU_ITEM_FLYERS);
         context.startActivity(intent);
     }

     private boolean isFlyerPush(Intent pushNotificationIntent) {
         return FLYER_PUSH_TYPE.equals(getPushTypeFromIntent(pushNotificationIntent));
     }
 }
