/*
 * Gives JavaScript a native module for navigation between screens. Each method acts on the current
 * foreground activity and does nothing when there is none. It opens screens through intents from
 * ScreenIntentFactory, finishes activities to go back, and switches home tabs by restarting
 * HomeActivity with a tab extra. Work that touches activities from a bridge call is posted to the
 * main thread.
 */
package it.caltetor.android.commons.react_native;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.home.HomeActivity;

import java.util.Objects;

@SuppressWarnings("unused")
public class NavigationModule extends ReactNativeModule {

    /**
     * Maps a screen name and props to the Intent that opens it, whether a dedicated activity or a
     * generic React activity.
     */
    private final ScreenIntentFactory mScreenIntentFactory;

    public NavigationModule(ReactApplicationContext reactContext, ScreenIntentFactory screenIntentFactory) {
        super(reactContext);
        this.mScreenIntentFactory = screenIntentFactory;
    }

    @NonNull
    @Override
    public String getName() {
        // The simple class name is the module name JavaScript uses to look this module up.
        return getClass().getSimpleName();
    }

    @ReactMethod
    public void goBack() {
        Activity currentActivity = getForegroundActivity();
        if (currentActivity != null)
            currentActivity.finish();
    }

    /**
     * The activity is read before goBack so the transition override below targets the activity
     * that was just finished.
     */
    @ReactMethod
    public void goBackWithoutAnimation() {
        // Like goBack, with the exit animation turned off.
        Activity currentActivity = getForegroundActivity();
        goBack();
        if (currentActivity != null)
            currentActivity.overridePendingTransition(0, 0);
    }

    /**
     * Brings HomeActivity forward on the home tab, then reloads its fragment. The foreground
     * activity is cast to HomeActivity, so this expects HomeActivity to be in front. The reload is
     * posted to the main looper so it runs on the UI thread, after the tab intent has been sent.
     */
    @ReactMethod
    public void restartHomeTab() {
        selectHomeTab();

        HomeActivity currentActivity = (HomeActivity) getForegroundActivity();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (currentActivity != null)
                currentActivity.recreateFragment();
        });
    }

    /**
     * Swaps the current screen for a new one without animation. If there is no foreground
     * activity, the intent is built and discarded.
     */
    @ReactMethod
    public void replaceScreen(String screenName, ReadableMap props) {
        Intent intent = mScreenIntentFactory.getIntent(screenName, props);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        ReactActivity currentActivity = (ReactActivity) getForegroundActivity();

        if (currentActivity != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Handler handler = new Handler(Looper.getMainLooper());
            // The posted steps run in this order on the UI thread: the React fragment is detached
            // before the activity is finished, and the new screen is started last.
            handler.post(() -> {
                currentActivity.removeReactFragment();
                currentActivity.finish();
                currentActivity.startActivity(intent);
            });
        }
    }

    @ReactMethod
    public void openScreen(String screenName, ReadableMap props) {
        launchNewActivity(screenName, props, false);
    }

    @ReactMethod
    public void openScreenInFlow(String screenName, ReadableMap props) {
        launchNewActivity(screenName, props, true);
    }

    /**
     * isNewFlow is passed through to the factory, which uses it only when no dedicated Screen
     * matches the name.
     */
    private void launchNewActivity(String screenName, ReadableMap props, boolean isNewFlow) {
        Activity currentActivity = getForegroundActivity();
        if (currentActivity == null) return;

        Intent intent = mScreenIntentFactory.getIntent(screenName, props, isNewFlow);

        // When leaving the suggestions screen, HomeActivity is first brought to the top with
        // CLEAR_TOP, which removes the activities above it. The new screen then opens on top of
        // home instead of on top of suggestions.
        if ((currentActivity instanceof ReactActivity) &&
                Objects.equals(currentActivity.getIntent().getExtras().getString(ReactActivity.REACT_SCREEN), ReactNativeScreen.SUGGESTIONS_SCREEN.getName())) {
            Intent homeActIntent = new Intent(currentActivity, HomeActivity.class);
            homeActIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            currentActivity.startActivity(homeActIntent);
        }

        currentActivity.startActivity(intent);
    }

    /**
     * Finishes every activity listed in the application's activitiesFlow. The promise always
     * resolves with true, even when there was no foreground activity and nothing was closed.
     */
    @ReactMethod
    public void closeScreensFlow(Promise promise) {
        Activity currentActivity = getForegroundActivity();

        if (currentActivity != null) {
            for (Activity activityToClose : ((CaltetorApplication) currentActivity.getApplication()).activitiesFlow) {
                activityToClose.finish();
            }
        }
        promise.resolve(true);
    }

    /**
     * The transition is overridden after openScreen has started the activity, so the opening
     * animation is suppressed.
     */
    @ReactMethod
    public void openScreenWithoutAnimation(String screenName, ReadableMap props) {
        openScreen(screenName, props);
        Activity currentActivity = getForegroundActivity();
        if (currentActivity != null)
            currentActivity.overridePendingTransition(0, 0);
    }

    /**
     * Behaves exactly like openScreen; no separate presentation style is applied.
     */
    @ReactMethod
    public void presentScreen(String screenName, ReadableMap props) {
        openScreen(screenName, props);
    }

    @ReactMethod
    public void selectSearchTab() {
        final Activity activity = getForegroundActivity();

        if (activity != null) {
            Intent intent = new Intent(activity, HomeActivity.class);
            // The tab to show is passed through the MENU_ITEM_SELECT extra.
            intent.putExtra(HomeActivity.MENU_ITEM_SELECT, HomeActivity.MENU_ITEM_SUGGESTIONS);
            activity.startActivity(intent);
        }
    }

    @ReactMethod
    public void selectFlyersTab() {
        final Activity activity = getForegroundActivity();

        if (activity != null) {
            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra(HomeActivity.MENU_ITEM_SELECT, HomeActivity.MENU_ITEM_FLYERS);
            activity.startActivity(intent);
        }
    }

    @ReactMethod
    public void selectFavouritesTab() {
        final Activity activity = getForegroundActivity();

        if (activity != null) {
            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra(HomeActivity.MENU_ITEM_SELECT, HomeActivity.MENU_ITEM_FAVOURITES);
            activity.startActivity(intent);
        }
    }

    /**
     * Used only by restartHomeTab, to select the home tab before the fragment is recreated.
     */
    private void selectHomeTab() {
        final Activity activity = getForegroundActivity();

        if (activity != null) {
            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra(HomeActivity.MENU_ITEM_SELECT, HomeActivity.MENU_ITEM_HOME);
            activity.startActivity(intent);
        }
    }

}
