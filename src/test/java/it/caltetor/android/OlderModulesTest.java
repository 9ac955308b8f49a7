/*
 * Calls the older modules by their registered names through ReactHost.call, after the host has
 * started. It checks the PromiseImpl each call returns, the intents started from the current
 * activity, the SDK records, the clipboard and the default preferences. Results that arrive later
 * are waited for with idleUntil on isSettled, while values resolved during the call are read
 * straight away with getValue. The order inside a test matters: the device id is asked for once
 * before a token is served and once after.
 */
package it.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.PromiseImpl;

import it.caltetor.android.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The older screens' modules that the React package registers beside the current ones, called
 * through the bridge by their class names.
 */
@RunWith(CaltetorTestRunner.class)
public class OlderModulesTest {

    @Test
    public void deviceModuleGivesTheDeviceIdTheClipboardAndTheUserAgent() throws InterruptedException {
        ReactHost.start();
        // Without Google Play services there is no token, and JS hears so.
        PromiseImpl noDeviceId = ReactHost.call("DeviceModule", "getDeviceId");
        // Getting the token is asynchronous, so the test waits for the promise to settle before it
        // checks that it was rejected.
        assertTrue(ReactHost.idleUntil(noDeviceId::isSettled));
        assertTrue(noDeviceId.isRejected());

        String token = PlayServicesToken.serve();
        // Once serve has run, the same call resolves with exactly the token it returned.
        PromiseImpl deviceId = ReactHost.call("DeviceModule", "getDeviceId");
        assertTrue(ReactHost.idleUntil(deviceId::isSettled));
        assertEquals(token, deviceId.getValue());

        // The first argument is the clip's label and the second its text. The promise resolves
        // with true before the call returns.
        assertEquals(true, ReactHost.call("DeviceModule", "copyToClipboard", "offer", "https://example.com/o/1").getValue());
        ClipboardManager clipboard = (ClipboardManager) ReactHost.application().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/o/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The constants are read from the native module instance itself, not through JS.
        Map<String, Object> constants = ((BaseJavaModule) ReactHost.context().getCatalystInstance()
                .getNativeModule("DeviceModule")).getConstants();
        assertEquals("Caltetor Android 2024.8.93", constants.get("userAgent"));
        assertEquals("1.0.0_1", constants.get("appVersion"));
    }

    @Test
    public void errorsAreRecordedAndACrashReportLogsBeforeItThrows() throws InterruptedException {
        ReactHost.start();
        // The message handed to logError must turn up in what Crashlytics keeps.
        ReactHost.call("ErrorsModule", "logError", "list failed");
        assertTrue(Sdks.crashlyticsKeeps("list failed"));

        // reportCrash throws a RuntimeException carrying the first argument as its message. The
        // second argument still gets logged.
        RuntimeException crash = assertThrows(RuntimeException.class,
                () -> ReactHost.call("ErrorsModule", "reportCrash", "screen broke", "last step: open offer"));
        assertEquals("screen broke", crash.getMessage());
        assertTrue(Sdks.crashlyticsKeeps("last step: open offer"));
    }

    @Test
    public void jsEventsReachFirebaseWithFormattedNamesAndKeys() throws InterruptedException {
        ReactHost.start();
        Bundle attributes = new Bundle();
        // A key with spaces, capitals and quotes: "Flyer \"Id\"" comes out as flyer_id, and the
        // event name "Flyer Opened" as flyer_opened.
        attributes.putString("Flyer \"Id\"", "12");
        ReactHost.call("EventTrackerModule", "trackEvent", "Flyer Opened", Arguments.fromBundle(attributes));
        assertTrue(Sdks.analyticsEvent("flyer_opened").contains("flyer_id=12"));

        // Null attributes are passed, as JS sends when there are none. The search event is then
        // read.
        ReactHost.call("EventTrackerModule", "trackEvent", "Search", null);
        Sdks.analyticsEvent("search");
    }

    @Test
    public void moreOpensTheNotificationSettingsAndTheStoreAndShowsOrClearsTheConsent() {
        ReactHost.start();
        // The module starts its activities from the home screen set up here, so its shadow holds
        // the intents.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ReactHost.call("MoreModule", "tapOnNotificationsItem");
        Intent settings = shadowOf(home).getNextStartedActivity();
        // The app's notification settings page, with the app's package as the APP_PACKAGE extra.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals("it.caltetor.android", settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        ReactHost.call("MoreModule", "tapOnRateAppItem");
        assertEquals("market://details?id=it.caltetor.android", shadowOf(home).getNextStartedActivity().getDataString());

        ReactHost.call("MoreModule", "tapOnShowGDPRPreferences");
        AlertDialog preferences = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(preferences.isShowing());
        // The dialog lists the consent choices, and the profiling one comes first.
        assertEquals(home.getString(R.string.gdpr_profilation), preferences.getListView().getAdapter().getItem(0));

        SharedPreferences consent = PreferenceManager.getDefaultSharedPreferences(home);
        // commit writes synchronously, so the key is known to be present before the clear removes
        // it.
        consent.edit().putInt("IABTCF_gdprApplies", 1).commit();
        ReactHost.call("MoreModule", "tapOnClearGDPRPreferences");
        assertFalse(consent.contains("IABTCF_gdprApplies"));
    }
}
