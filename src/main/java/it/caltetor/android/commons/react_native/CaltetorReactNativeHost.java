/*
 * Configures the React Native host: which native packages are registered, the JavaScript entry
 * module, and whether developer support is on. getPackages pulls shared objects from the
 * application and passes them to the app-specific package, so every screen's modules share that
 * application-wide state.
 */
package it.caltetor.android.commons.react_native;

import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.horcrux.svg.SvgPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.swmansion.gesturehandler.RNGestureHandlerPackage;

import io.invertase.firebase.analytics.ReactNativeFirebaseAnalyticsPackage;
import io.invertase.firebase.app.ReactNativeFirebaseAppPackage;
import io.invertase.firebase.crashlytics.ReactNativeFirebaseCrashlyticsPackage;
import io.invertase.firebase.messaging.ReactNativeFirebaseMessagingPackage;

import it.caltetor.android.CaltetorApplication;

import java.util.List;

/**
 * Built with the Application, which getPackages later reads back through getApplication.
 */
public class CaltetorReactNativeHost extends ReactNativeHost {

    public CaltetorReactNativeHost(Application application) {
        super(application);
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // The host must be created with a CaltetorApplication, otherwise this cast fails.
        CaltetorApplication caltetorApplication = (CaltetorApplication) getApplication();

        // Each package registered here exposes its native modules and views to JavaScript. The
        // app-specific package receives the screens, histories, private preferences, settings,
        // permission, location and browser helpers, and the reactReady field, all owned by the
        // application rather than by the host.
        return List.of(new MainReactPackage(),
                new CaltetorReactPackage( caltetorApplication.getScreens(), caltetorApplication.getGartetroWrapper(),
                        caltetorApplication.reactReady, caltetorApplication.getSearchHistory(),
                        caltetorApplication.getHistory(), caltetorApplication.getSharedPreferences(CaltetorApplication.PREFERENCES_KEY,
                        Context.MODE_PRIVATE), caltetorApplication.getBuildVersionHelper(), caltetorApplication.getSecureSettings(),
                        caltetorApplication.getPermissionHelper(), caltetorApplication.getInternalBrowser(), caltetorApplication.getFusedLocationProviderClient(), caltetorApplication.getGoogleApiAvailabilityInstance(), caltetorApplication.getFacebookEventListenerWrapper(),
                        caltetorApplication.getWindowInsetsManager()),
                new RNCWebViewPackage(),
                new RNGestureHandlerPackage(),
                new SvgPackage(),
                new ReactNativeFirebaseAppPackage(),
                new ReactNativeFirebaseAnalyticsPackage(),
                new ReactNativeFirebaseMessagingPackage(),
                new ReactNativeFirebaseCrashlyticsPackage()
        );

    }

    @Override
    protected String getJSMainModuleName() {
        // Names the JavaScript module the bundle loads first; it must match the entry file of the
        // JavaScript bundle.
        return "index";
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // Developer support is always off, so the packaged bundle is used and the developer menu
        // and reload tools are disabled.
        return false;
    }

}
