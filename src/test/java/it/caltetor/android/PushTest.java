package it.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import it.caltetor.android.flyers.detail.FlyerDetailActivity;
import it.caltetor.android.home.HomeActivity;
import it.caltetor.android.notification.PushMessagingService;
import it.caltetor.android.offer_detail.SingleOfferDetailActivity;
import it.caltetor.android.offers_listing.OffersListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

/**
 * Push messages: shown as a notification when they arrive, opening their screen from the home
 * screen when tapped; both tracked.
 */
@RunWith(CaltetorTestRunner.class)
public class PushTest {

    @Test
    public void aPushIsShownTrackedAndItsTapOpensTheOffer() {
        ReactHost.start();
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("caltetor").setData(Map.of("push_type", "clickouts",
                "title", "Prezzo giù", "body", "L'iPhone costa meno", "offerid", "1001", "campaign_name", "dicembre")).build());
        assertEvent("push_received", "campaign_name=dicembre", "creative_name=Prezzo giù");

        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Prezzo giù", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("L'iPhone costa meno", shadowOf(shown.get(0)).getContentText().toString());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        // A message with no data is one of no known type: tracked as received, not shown.
        service.onMessageReceived(new RemoteMessage.Builder("caltetor").build());
        assertEvent("push_received");
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        Intent offer = shadowOf(home).getNextStartedActivity();
        assertEquals(SingleOfferDetailActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("1001", offer.getStringExtra(SingleOfferDetailActivity.INTENT_KEY_OFFER_ID));
        assertEvent("push_opened", "creative_name=Prezzo giù");
    }

    @Test
    public void eachPushTypeOpensItsScreen() {
        ReactHost.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onNewIntent(push("flyer_page").putExtra("catalogue_id", "c1").putExtra("page", "2"));
        Intent flyer = shadowOf(home).getNextStartedActivity();
        assertEquals(FlyerDetailActivity.class.getName(), flyer.getComponent().getClassName());
        assertEquals(1, flyer.getIntExtra(FlyerDetailActivity.EXTRA_FLYER_PAGE_NUMBER_KEY, -1));

        home.onNewIntent(push("generic").putExtra("fpn", "FPN-TV55"));
        Intent offers = shadowOf(home).getNextStartedActivity();
        assertEquals(OffersListActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals("FPN-TV55", offers.getStringExtra(OffersListActivity.EXTRA_KEY_FPN));

        home.onNewIntent(push("favourites"));
        assertEquals("menu_item_favourites", shadowOf(home).getNextStartedActivity().getStringExtra(HomeActivity.MENU_ITEM_SELECT));
    }

    private static Intent push(String type) {
        return new Intent(ReactHost.application(), HomeActivity.class).putExtra("push_type", type).putExtra("message", "Novità");
    }

    private static void assertEvent(String name, String... attributes) {
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        String event = events.get(events.size() - 1).msg;
        assertTrue(event, event.startsWith("event " + name + " "));
        for (String attribute : attributes) {
            assertTrue(event, event.contains(attribute));
        }
    }
}
