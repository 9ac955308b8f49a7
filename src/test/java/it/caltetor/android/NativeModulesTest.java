/*
 * Exercises the native modules that JS reaches through ReactHost.call: Storage, History, Device,
 * Permissions, Browser and Barcode. A call hands back a PromiseImpl, and the tests assert its
 * value, whether it has settled, or that it was rejected. Robolectric shadows set the location
 * state, grant permissions and record the activities a module starts. Several tests end the host
 * activity with pause, stop and destroy to check what a module answers when no activity is in
 * front.
 */
package it.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.browser.customtabs.CustomTabsIntent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import it.caltetor.android.barcode.BarcodeScannerActivity;
import it.caltetor.android.commons.react_native.MyReactActivity;
import it.caltetor.android.utils.BuildVersionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(CaltetorTestRunner.class)
public class NativeModulesTest {

    @Test
    public void storageKeepsStringsAndBoolsInTheUserLoginPreferences() {
        ReactHost.start();
        assertTrue((Boolean) ReactHost.call("Storage", "setString", "token", "abc").getValue());
        assertTrue((Boolean) ReactHost.call("Storage", "setBool", "logged", true).getValue());

        assertEquals("abc", ReactHost.call("Storage", "getString", "token").getValue());
        assertEquals(true, ReactHost.call("Storage", "getBool", "logged").getValue());
        // Missing keys answer false for getBool and null for getString, not an error.
        assertEquals(false, ReactHost.call("Storage", "getBool", "missing").getValue());
        assertNull(ReactHost.call("Storage", "getString", "missing").getValue());
        // Reading the "user_login" preferences directly confirms where setString wrote its value.
        assertEquals("abc", ReactHost.application().getSharedPreferences("user_login", Context.MODE_PRIVATE).getString("token", null));
    }

    @Test
    public void historyKeepsTheNewestTwentySearchesAndTheWholeHistory() {
        ReactHost.start();
        // Adds term 1 to term 21, one more than the twenty kept, so term 1 drops out.
        for (int i = 1; i <= 21; i++) {
            ReactHost.call("History", "addSearch", "term " + i);
        }
        // The padded, capitalised repeat is matched to the existing term 5 and moved to the front
        // instead of being added twice, so the list reads term 5, term 21, term 20 and so on down
        // to term 2, still twenty items.
        ReactHost.call("History", "addSearch", "  Term 5 ");
        ReadableArray searches = (ReadableArray) ReactHost.call("History", "getSearches").getValue();
        assertEquals(20, searches.size());
        assertEquals("term 5", searches.getString(0));
        assertEquals("term 21", searches.getString(1));
        assertEquals("term 2", searches.getString(19));

        // Removing term 21 moves term 20 up to index 1.
        ReactHost.call("History", "deleteSearch", "term 21");
        assertEquals("term 20", ((ReadableArray) ReactHost.call("History", "getSearches").getValue()).getString(1));

        List<Object> items = new ArrayList<>();
        items.add(Map.of("id", "1", "name", "phone"));
        items.add(Map.of("id", "2", "name", "tv"));
        // Plain maps are turned into a bridge array with Arguments.fromList; saveHistory resolves
        // true and getHistory returns the items in the order saved.
        assertTrue((Boolean) ReactHost.call("History", "saveHistory", Arguments.fromList(items)).getValue());
        ReadableArray history = (ReadableArray) ReactHost.call("History", "getHistory").getValue();
        assertEquals(2, history.size());
        assertEquals("tv", history.getMap(1).getString("name"));

        // deleteHistory clears the whole history, so the next read has size 0.
        ReactHost.call("History", "deleteHistory");
        assertEquals(0, ((ReadableArray) ReactHost.call("History", "getHistory").getValue()).size());
    }

    @Test
    public void deviceReportsItsStateAndOpensTheGpsSettings() {
        ActivityController<MyReactActivity> controller = ReactHost.start();
        LocationManager locationManager = (LocationManager) ReactHost.application().getSystemService(Context.LOCATION_SERVICE);
        // Here the answer follows the location manager's enabled flag, false then true as the
        // shadow changes it.
        shadowOf(locationManager).setLocationEnabled(false);
        assertEquals(false, ReactHost.call("Device", "isGpsProviderAvailable").getValue());
        shadowOf(locationManager).setLocationEnabled(true);
        assertEquals(true, ReactHost.call("Device", "isGpsProviderAvailable").getValue());
        // Play services are not present in this test environment, so the check reports false.
        assertEquals(false, ReactHost.call("Device", "isGooglePlayServicesAvailable").getValue());
        // appVersion is not a promise call: it is read from the constants the Device module
        // exposes.
        assertEquals("1.0.0", ((com.facebook.react.bridge.BaseJavaModule) ReactHost.context().getCatalystInstance()
                .getNativeModule("Device")).getConstants().get("appVersion"));

        ReactHost.call("Device", "openGpsSettings");
        // openGpsSettings starts the system location-source settings screen from the host
        // activity.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());

        // The application's reactReady stays incomplete until JS calls Device.reactReady.
        assertFalse(ReactHost.application().reactReady.hasComplete());
        ReactHost.call("Device", "reactReady");
        assertTrue(ReactHost.application().reactReady.hasComplete());
    }

    @Test
    public void beforeApi28TheGpsStateIsTheSecureLocationMode() {
        // The helper is replaced before start so that the module sees a build version of 27 and
        // takes the pre-API 28 path.
        ReactHost.application().mBuildVersionHelper = new BuildVersionHelper() {
            @Override
            public int getBuildVersion() {
                return 27;
            }
        };
        ReactHost.start();
        // On that path the secure LOCATION_MODE decides: OFF reads as unavailable, while
        // BATTERY_SAVING, which is not off, reads as available.
        Settings.Secure.putInt(ReactHost.application().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        assertEquals(false, ReactHost.call("Device", "isGpsProviderAvailable").getValue());
        Settings.Secure.putInt(ReactHost.application().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
        assertEquals(true, ReactHost.call("Device", "isGpsProviderAvailable").getValue());
    }

    @Test
    public void permissionRequestsResolveWithTheUsersAnswerOnce() {
        ActivityController<MyReactActivity> controller = ReactHost.start();
        MyReactActivity activity = controller.get();
        // Nothing is granted at first, so the camera check is false and the location status is
        // "denied".
        assertEquals(false, ReactHost.call("Permissions", "isCameraPermissionGranted").getValue());
        assertEquals("denied", ReactHost.call("Permissions", "getLocationPermissionStatus").getValue());

        PromiseImpl camera = ReactHost.call("Permissions", "requestCameraPermission");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Camera requests use code 200 and location requests code 300, and the promise stays
        // pending until the result for its own code arrives.
        assertEquals(200, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertFalse(camera.isSettled());
        // A result for the location request code is not the camera's answer.
        activity.onRequestPermissionsResult(300, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(camera.isSettled());
        // The user's grant for the camera request resolves its promise with true.
        ReactHost.answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(true, camera.getValue());

        PromiseImpl location = ReactHost.call("Permissions", "requestLocationPermission");
        assertEquals(300, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(location.isSettled());
        ReactHost.answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
        // A refusal resolves the promise with false; it does not reject it.
        assertEquals(false, location.getValue());

        // Granting at the application level changes what the check methods report without any
        // request.
        shadowOf(ReactHost.application()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(true, ReactHost.call("Permissions", "isCameraPermissionGranted").getValue());
        assertEquals("granted", ReactHost.call("Permissions", "getLocationPermissionStatus").getValue());

        // With no screen to ask from, JS hears so.
        controller.pause().stop().destroy();
        // After destroy there is no activity to ask from, so both request methods reject instead
        // of resolving.
        assertTrue(ReactHost.call("Permissions", "requestCameraPermission").isRejected());
        assertTrue(ReactHost.call("Permissions", "requestLocationPermission").isRejected());
    }

    @Test
    public void notificationsPermissionIsCheckedAndRequestedFromApi33() {
        MyReactActivity activity = ReactHost.start().get();
        assertEquals(false, ReactHost.call("Permissions", "isNotificationsPermissionGranted").getValue());
        ReactHost.call("Permissions", "requestNotificationsPermission");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Notifications use request code 100 and the POST_NOTIFICATIONS permission.
        assertEquals(100, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
    }

    @Test
    public void browserOpensAWhiteLightCustomTab() {
        MyReactActivity activity = ReactHost.start().get();
        PromiseImpl opened = ReactHost.call("Browser", "openInternalBrowser", "https://example.com/offer");
        // The promise resolves true once the custom tab intent has been started from the activity.
        assertEquals(true, opened.getValue());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/offer", intent.getDataString());
        // The light scheme is forced; the default of -1 makes a missing extra fail the check.
        assertEquals(CustomTabsIntent.COLOR_SCHEME_LIGHT, intent.getIntExtra(CustomTabsIntent.EXTRA_COLOR_SCHEME, -1));
        // Toolbar and navigation bar are opaque white, 0xFFFFFFFF; the default of 0 makes a
        // missing extra fail the check.
        assertEquals(0xFFFFFFFF, intent.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
        assertEquals(0xFFFFFFFF, intent.getIntExtra(CustomTabsIntent.EXTRA_NAVIGATION_BAR_COLOR, 0));
    }

    @Test
    public void browserRejectsWhenNothingOpensTheUrl() {
        ActivityController<MyReactActivity> controller = ReactHost.start();
        // With checkActivities(true), starting an intent that no activity resolves throws
        // ActivityNotFoundException, and the module rejects with that exception.
        shadowOf(ReactHost.application()).checkActivities(true);
        PromiseImpl opened = ReactHost.call("Browser", "openInternalBrowser", "https://example.com");
        assertTrue(opened.isRejected());
        assertTrue(opened.getThrowable() instanceof ActivityNotFoundException);

        // With the activity destroyed there is nothing to open the tab from, so the call rejects
        // as well.
        controller.pause().stop().destroy();
        assertTrue(ReactHost.call("Browser", "openInternalBrowser", "https://example.com").isRejected());
    }

    @Test
    public void barcodeOpensTheScannerFromTheForegroundActivityOnly() {
        ActivityController<MyReactActivity> controller = ReactHost.start();
        // open resolves true and starts BarcodeScannerActivity from the foreground activity.
        assertEquals(true, ReactHost.call("Barcode", "open").getValue());
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BarcodeScannerActivity.class.getName(), intent.getComponent().getClassName());

        controller.pause().stop().destroy();
        // With no foreground activity, open resolves false; it does not reject.
        assertEquals(false, ReactHost.call("Barcode", "open").getValue());
    }
}
