/*
 * Configures the React Native host with developer support off, the JS entry module index, the
 * Hermes engine and the new architecture disabled. Its package list joins the core package, the
 * app's CaltetorReactPackage fed from CaltetorApplication getters, and library packages for web
 * views, gestures, SVG, Firebase app, analytics, messaging and Crashlytics, screens and safe
 * areas.
 */
package it.caltetor.android.commons.react_native;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.react.shell.MainReactPackage;
import com.horcrux.svg.SvgPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.swmansion.gesturehandler.RNGestureHandlerPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;

import io.invertase.firebase.analytics.ReactNativeFirebaseAnalyticsPackage;
import io.invertase.firebase.app.ReactNativeFirebaseAppPackage;
import io.invertase.firebase.crashlytics.ReactNativeFirebaseCrashlyticsPackage;
import io.invertase.firebase.messaging.ReactNativeFirebaseMessagingPackage;

import it.caltetor.android.CaltetorApplication;

import java.util.List;

public class MyReactNativeHost extends DefaultReactNativeHost {

    public MyReactNativeHost(Application application) {
        super(application);
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // Always false, whatever the build type, so no dev menu or dev-server reload is offered
        // and the bundle is loaded from the app itself.
        return false;
    }

    /**
     * Each call builds new package objects around the same application-held collaborators. List.of
     * returns an immutable list in this registration order.
     */
    @Override
    @NonNull
    protected List<ReactPackage> getPackages() {
        // The cast requires the host to be created with a CaltetorApplication.
        CaltetorApplication application = (CaltetorApplication) getApplication();
        // Modules in CaltetorReactPackage share the application's singletons, including the
        // reactReady subject that MyReactActivity waits on.
        return List.of(
                new MainReactPackage(),
                new CaltetorReactPackage(
                        application.getScreens(),
                        application.getGartetroWrapper(),
                        application.reactReady,
                        application.getSearchHistory(),
                        application.getHistory(),
                        application.getSharedPreferences(CaltetorApplication.PREFERENCES_KEY, Context.MODE_PRIVATE),
                        application.getBuildVersionHelper(),
                        application.getSecureSettings(),
                        application.getPermissionHelper(),
                        application.getInternalBrowser(),
                        application.getFusedLocationProviderClient(),
                        application.getGoogleApiAvailabilityInstance(),
                        application.getFacebookEventListenerWrapper(),
                        application.getWindowInsetsManager()),
                new RNCWebViewPackage(),
                new RNGestureHandlerPackage(),
                new SvgPackage(),
                new ReactNativeFirebaseAppPackage(),
                new ReactNativeFirebaseAnalyticsPackage(),
                new ReactNativeFirebaseMessagingPackage(),
                new ReactNativeFirebaseCrashlyticsPackage(),
                new RNScreensPackage(),
                new SafeAreaContextPackage()
        );
    }

    @Override
    protected String getJSMainModuleName() {
        // The name of the JS entry module that the bundle is built from.
        return "index";
    }

    @Override
    protected boolean isNewArchEnabled() {
        // The new architecture is off for this host.
        return false;
    }

    @Override
    protected Boolean isHermesEnabled() {
        // The bundle runs on the Hermes engine.
        return true;
    }

}
