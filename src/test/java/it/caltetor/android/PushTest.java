/*
 * Sends push messages into PushMessagingService and follows them from the shown notification to
 * the screen they open. deliver puts the message data into the extras of a RECEIVE intent and
 * hands it to the service's handleIntent on the test thread. The tests then read the posted
 * notifications, the push_received and push_opened events, and the intents the home screen starts.
 * push builds home-screen intents carrying a push_type, which onNewIntent routes to the flyer,
 * offers list or favourites screens.
 */
package it.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import it.caltetor.android.flyers.detail.FlyerDetailActivity;
import it.caltetor.android.home.HomeActivity;
import it.caltetor.android.notification.PushMessagingService;
import it.caltetor.android.offer_detail.SingleOfferDetailActivity;
import it.caltetor.android.offers_listing.OffersListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.UUID;

/**
 * Push messages: shown as a notification when they arrive, opening their screen from the home
 * screen when tapped; both tracked.
 */
@RunWith(CaltetorTestRunner.class)
public class PushTest {

    @Test
    public void aPushIsShownTrackedAndItsTapOpensTheOffer() throws InterruptedException {
        ReactHost.start();
        // A clickouts push names offer 1001. Its title and body become the notification's text,
        // and its campaign and title are what get tracked.
        deliver(Map.of("push_type", "clickouts", "title", "Prezzo giù", "body", "L'iPhone costa meno",
                "offerid", "1001", "campaign_name", "dicembre"));
        NotificationManager notifications = (NotificationManager) ReactHost.application().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, and exactly one is expected.
        assertTrue(ReactHost.idleUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1));
        String received = Sdks.analyticsEvent("push_received");
        assertTrue(received, received.contains("campaign_name=dicembre") && received.contains("creative_name=Prezzo giù"));

        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Prezzo giù", shadowOf(shown).getContentTitle().toString());
        assertEquals("L'iPhone costa meno", shadowOf(shown).getContentText().toString());
        // The tap goes to the home screen, not to the offer directly. The saved intent is then
        // used to build that home screen.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        // A message with no data is one of no known type: tracked as received, not shown.
        deliver(Map.of());
        // Both messages count as received, so two events are expected, while the notification
        // count stays at 1.
        assertTrue(ReactHost.idleUntil(() -> Sdks.analyticsEvents("push_received").size() == 2));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // Set up with the tap intent, the home screen starts the offer detail for 1001 at once and
        // tracks push_opened.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        Intent offer = shadowOf(home).getNextStartedActivity();
        assertEquals(SingleOfferDetailActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("1001", offer.getStringExtra(SingleOfferDetailActivity.INTENT_KEY_OFFER_ID));
        assertTrue(Sdks.analyticsEvent("push_opened").contains("creative_name=Prezzo giù"));
    }

    @Test
    public void eachPushTypeOpensItsScreen() {
        ReactHost.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The page arrives as the string "2" and is passed on as the int 1, so the pushed page
        // count starts at 1 and the flyer's at 0.
        home.onNewIntent(push("flyer_page").putExtra("catalogue_id", "c1").putExtra("page", "2"));
        Intent flyer = shadowOf(home).getNextStartedActivity();
        assertEquals(FlyerDetailActivity.class.getName(), flyer.getComponent().getClassName());
        assertEquals(1, flyer.getIntExtra(FlyerDetailActivity.EXTRA_FLYER_PAGE_NUMBER_KEY, -1));

        // A generic push with an fpn opens the offers list for that fpn.
        home.onNewIntent(push("generic").putExtra("fpn", "FPN-TV55"));
        Intent offers = shadowOf(home).getNextStartedActivity();
        assertEquals(OffersListActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals("FPN-TV55", offers.getStringExtra(OffersListActivity.EXTRA_KEY_FPN));

        home.onNewIntent(push("favourites"));
        // The favourites push restarts the home screen with the favourites menu item to select.
        assertEquals("menu_item_favourites", shadowOf(home).getNextStartedActivity().getStringExtra(HomeActivity.MENU_ITEM_SELECT));
    }

    private static Intent push(String type) {
        return new Intent(ReactHost.application(), HomeActivity.class).putExtra("push_type", type).putExtra("message", "Novità");
    }

    /**
     * Delivers a message through the messaging service's own entry, as Firebase hands it the
     * intent Play services received: the message's data are its extras.
     */
    private static void deliver(Map<String, String> data) {
        // The sender and a fresh message id are set for each delivery, as on a received message.
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "100000000000").putExtra("google.message_id", UUID.randomUUID().toString());
        data.forEach(receive::putExtra);
        // The service is created, then its entry is called directly, so handling starts on the
        // test thread.
        Robolectric.buildService(PushMessagingService.class).create().get().handleIntent(receive);
    }
}
