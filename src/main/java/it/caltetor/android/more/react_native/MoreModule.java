/*
 * Handles menu taps from React Native. It can open the system notification settings for this app,
 * open the store page to rate the app, clear stored GDPR data through the wrapper, or ask the home
 * activity to show GDPR preferences. Every launch goes through the current foreground activity and
 * is silently skipped when there is none.
 */
package it.caltetor.android.more.react_native;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import it.caltetor.android.commons.react_native.ReactNativeModule;
import it.caltetor.android.gdpr.GartetroWrapper;
import it.caltetor.android.home.HomeActivityView;

import javax.annotation.Nonnull;

public class MoreModule extends ReactNativeModule {
    private final GartetroWrapper mGartetroWrapper;

    public MoreModule(@Nonnull ReactApplicationContext reactContext, FirebaseCrashlytics firebaseCrashlytics, GartetroWrapper gartetroWrapper) {
        super(reactContext);
        mGartetroWrapper = gartetroWrapper;
    }

    @Nonnull
    @Override
    public String getName() {
        return getClass().getSimpleName();
    }


    @ReactMethod
    public void tapOnNotificationsItem() {
        // This launches only while some activity is in the foreground.
        launch(getNotificationSettingsIntent());
    }

    @ReactMethod
    public void tapOnRateAppItem() {
        final String appPackageName = getReactApplicationContext().getPackageName();
        try {
            // Tries the market: URI first; if no app handles it, the ActivityNotFoundException
            // falls back to the web store URL, and if that also fails the tap does nothing.
            launch(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            try {
                launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    @ReactMethod
    public void tapOnClearGDPRPreferences() {
        mGartetroWrapper.clearData();
    }

    @ReactMethod
    public void tapOnShowGDPRPreferences() {
        // The cast expects the foreground activity to implement HomeActivityView, and any other
        // activity throws ClassCastException; the null check covers only the case with no
        // activity.
        HomeActivityView foregroundActivity = (HomeActivityView) getForegroundActivity();
        if (foregroundActivity != null) {
            foregroundActivity.showGdprPreferences();
        }
    }

    private Intent getNotificationSettingsIntent() {

        String packageName = getReactApplicationContext().getPackageName();
        // The uid from the application info is what the app_uid extra carries.
        int uid = getReactApplicationContext().getApplicationInfo().uid;

        Intent intent = new Intent();

        // The app_package and app_uid extras serve older Android releases and the APP_PACKAGE
        // extra serves newer ones, so all three are set.
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra("app_package", packageName);
        intent.putExtra("app_uid", uid);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);

        return intent;
    }


    private <T> void launch(Class<T> destinationClass) {
        Activity activity = getForegroundActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, destinationClass);
            activity.startActivity(intent);
        }
    }

    /**
     * Starting from an Activity rather than the application context means the intent needs no
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void launch(Intent intent) {
        Activity activity = getForegroundActivity();
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

}
