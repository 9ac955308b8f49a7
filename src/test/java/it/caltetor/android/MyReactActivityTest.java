/*
 * Checks how the React host activity behaves: the orientation it asks for on a wide screen, which
 * activity results it hands to the Facebook callback, when an incoming view intent is passed to JS
 * as a "url" event, and which connectivity broadcasts become a local "UpdateUI" broadcast. Each
 * test starts the activity through ReactHost and reads what was sent to JS through
 * ReactHost.events().
 */
package it.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.react.bridge.ReadableMap;

import it.caltetor.android.commons.react_native.MyReactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(CaltetorTestRunner.class)
public class MyReactActivityTest {

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletsFollowTheSensor() {
        // The sw600dp qualifier makes the smallest screen width at least 600dp, and there the
        // activity is expected to ask for no fixed orientation, so UNSPECIFIED leaves the choice
        // to the system.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, ReactHost.start().get().getRequestedOrientation());
    }

    @Test
    public void onlyTheFacebookRequestCodeReachesTheFacebookListener() {
        MyReactActivity activity = ReactHost.start().get();
        AtomicInteger results = new AtomicInteger();
        // The callback is registered under FACEBOOK_REQUEST_CODE, and the counter goes up once for
        // each result that reaches it.
        CallbackManagerImpl.registerStaticCallback(MyReactActivity.FACEBOOK_REQUEST_CODE, (resultCode, data) -> {
            results.incrementAndGet();
            return true;
        });
        // A result for request code 1 must not reach the callback, so after both calls the count
        // is exactly 1, not 2.
        activity.onActivityResult(1, 0, null);
        activity.onActivityResult(MyReactActivity.FACEBOOK_REQUEST_CODE, 0, null);
        assertEquals(1, results.get());
    }

    @Test
    public void aNewIntentReachesReactOnlyOnceReactIsReady() throws InterruptedException {
        MyReactActivity activity = ReactHost.start().get();
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("caltetor://offer/1")));
        // The sleep and the idle give any queued delivery time to happen, so an empty event list
        // shows the URL is held back, not just not sent yet.
        Thread.sleep(100);
        ReactHost.idle();
        assertTrue(ReactHost.events().isEmpty());

        // Once JS reports it is ready, the held intent is expected to arrive as one "url" event
        // whose map carries the URL under "url".
        ReactHost.call("Device", "reactReady");
        assertTrue(ReactHost.idleUntil(() -> ReactHost.events().size() == 1));
        assertEquals("url", ReactHost.events().get(0)[0]);
        assertEquals("caltetor://offer/1", ((ReadableMap) ReactHost.events().get(0)[1]).getString("url"));

        // After the ready call, a later intent goes straight through and brings the count to 2.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("caltetor://offer/2")));
        assertTrue(ReactHost.idleUntil(() -> ReactHost.events().size() == 2));
    }

    @Test
    public void aConnectivityChangeWithAConnectionAsksTheScreensToUpdate() {
        List<Intent> updates = new ArrayList<>();
        // The receiver is on the local broadcast manager, so it only hears UpdateUI sent locally,
        // while the connectivity action goes out through the application's global sendBroadcast.
        LocalBroadcastManager.getInstance(ReactHost.application()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("UpdateUI"));

        // With Robolectric's default network state a connection is present, so one UpdateUI is
        // expected.
        ReactHost.application().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ReactHost.idle();
        assertEquals(1, updates.size());

        ConnectivityManager connectivityManager = (ConnectivityManager) ReactHost.application().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a second connectivity broadcast must add nothing and the count
        // stays at 1.
        org.robolectric.Shadows.shadowOf(connectivityManager).setActiveNetworkInfo(null);
        ReactHost.application().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ReactHost.idle();
        assertEquals(1, updates.size());
    }
}
