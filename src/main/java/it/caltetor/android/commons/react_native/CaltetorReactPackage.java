/*
 * Registers the app's native modules with React Native. The package keeps the collaborators handed
 * to its constructor, and when React asks it builds a fresh list of modules wired to them. Modules
 * for the older screens are built from collaborators fetched from the CaltetorApplication reached
 * through the React context, plus the Firebase Crashlytics SDK instance. The screens array starts
 * empty and is set only by the longer constructor; it reaches the navigation module through
 * ScreenIntentFactory. No view managers are contributed.
 */
package it.caltetor.android.commons.react_native;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.reactnative.androidsdk.FBAccessTokenModule;
import com.facebook.reactnative.androidsdk.FBLoginManagerModule;
import com.facebook.reactnative.androidsdk.FBSettingsModule;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.reactnativecommunity.clipboard.ClipboardModule;

import io.reactivex.subjects.CompletableSubject;

import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.analytics.react_native.EventTrackerModule;
import it.caltetor.android.clickout.ClickoutErrorAlertDialog;
import it.caltetor.android.commons.InternalBrowser;
import it.caltetor.android.commons.react_native.turbo_module.NativeAccount;
import it.caltetor.android.commons.react_native.turbo_module.NativeBarcode;
import it.caltetor.android.commons.react_native.turbo_module.NativeBrowser;
import it.caltetor.android.commons.react_native.turbo_module.NativeDevice;
import it.caltetor.android.commons.react_native.turbo_module.NativeGDPR;
import it.caltetor.android.commons.react_native.turbo_module.NativeHistory;
import it.caltetor.android.commons.react_native.turbo_module.NativeStorage;
import it.caltetor.android.favourites.react_native.FavouriteToast;
import it.caltetor.android.favourites.react_native.FavouritesModule;
import it.caltetor.android.gdpr.GartetroWrapper;
import it.caltetor.android.history.History;
import it.caltetor.android.history.Searches;
import it.caltetor.android.home.FacebookEventListenerWrapper;
import it.caltetor.android.login.GoogleLoginUtils;
import it.caltetor.android.login.LoginBottomSheetDialog;
import it.caltetor.android.login.react_native.UserLoginModule;
import it.caltetor.android.more.react_native.MoreModule;
import it.caltetor.android.offer_detail.react_native.OfferDetailModule;
import it.caltetor.android.offers_listing.react_native.OffersListModule;
import it.caltetor.android.permissions.PermissionHelper;
import it.caltetor.android.product_variation_detail.react_native.ProductVariationDetailModule;
import it.caltetor.android.suggestions.react_native.SuggestionsModule;
import it.caltetor.android.utils.BuildVersionHelper;
import it.caltetor.android.utils.SecureSettings;
import it.caltetor.android.utils.WindowInsetsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CaltetorReactPackage implements ReactPackage {

    private final GartetroWrapper mGartetroWrapper;
    /**
     * Completes when React is ready. It is passed to NativeDevice, and the host hands in the
     * application's reactReady, the same subject that MyReactActivity.onNewIntent waits on.
     */
    private final CompletableSubject mReactReady;
    private final Searches mSearches;
    private final History mHistory;
    private final BuildVersionHelper mBuildVersionHelper;

    private final SecureSettings mSecureSettings;
    private final SharedPreferences mSharedPreferences;
    private final PermissionHelper mPermissionHelper;
    private final InternalBrowser mInternalBrowser;
    private final FusedLocationProviderClient mFusedLocationProviderClient;
    private final GoogleApiAvailability mGoogleApiAvailability;
    private final FacebookEventListenerWrapper mFbActivityEventListener;
    /**
     * Empty by default, so the shorter constructor still gives ScreenIntentFactory a non-null
     * array.
     */
    private Screen[] mScreens = new Screen[0];

    /**
     * Leaves mScreens as the empty default. It is used directly and as the base of the longer
     * constructor.
     */
    public CaltetorReactPackage(
            GartetroWrapper gartetroWrapper,
            CompletableSubject reactReady,
            Searches searches,
            History history,
            SharedPreferences sharedPreferences,
            BuildVersionHelper buildVersionHelper,
            SecureSettings secureSettings,
            PermissionHelper permissionHelper,
            InternalBrowser browser,
            FusedLocationProviderClient fusedLocationProviderClient,
            GoogleApiAvailability googleApiAvailability,
            FacebookEventListenerWrapper fbActivityEventListener
    ) {
        mGartetroWrapper = gartetroWrapper;
        mSearches = searches;
        mHistory = history;
        mReactReady = reactReady;
        mSharedPreferences = sharedPreferences;
        mBuildVersionHelper = buildVersionHelper;
        mSecureSettings = secureSettings;
        mPermissionHelper = permissionHelper;
        mInternalBrowser = browser;
        mFusedLocationProviderClient = fusedLocationProviderClient;
        mGoogleApiAvailability = googleApiAvailability;
        mFbActivityEventListener = fbActivityEventListener;
    }

    /**
     * With the native screens that navigation opens by name.
     */
    public CaltetorReactPackage(
            Screen[] screens,
            GartetroWrapper gartetroWrapper,
            CompletableSubject reactReady,
            Searches searches,
            History history,
            SharedPreferences sharedPreferences,
            BuildVersionHelper buildVersionHelper,
            SecureSettings secureSettings,
            PermissionHelper permissionHelper,
            InternalBrowser browser,
            FusedLocationProviderClient fusedLocationProviderClient,
            GoogleApiAvailability googleApiAvailability,
            FacebookEventListenerWrapper fbActivityEventListener,
            WindowInsetsManager windowInsetsManager
    ) {
        // The shared collaborators go through the shorter constructor first. Only then is the
        // empty default replaced with the given screens.
        this(gartetroWrapper, reactReady, searches, history, sharedPreferences, buildVersionHelper, secureSettings,
                permissionHelper, browser, fusedLocationProviderClient, googleApiAvailability, fbActivityEventListener);
        mScreens = screens;
    }

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // Each call creates a new list and new module instances, but the collaborators they
        // receive are the same shared objects.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new FBLoginManagerModule(reactContext, mFbActivityEventListener));
        modules.add(new FBAccessTokenModule(reactContext));
        modules.add(new FBSettingsModule());
        modules.add(new ClipboardModule(reactContext));
        modules.add(new NativeStorage(reactContext, mSharedPreferences));
        modules.add(new NativeHistory(mSearches, mHistory));
        modules.add(new NativeGDPR(mGartetroWrapper));
        // NativeAccount gets its own new GoogleLoginUtils on each call rather than a shared one.
        modules.add(new NativeAccount(reactContext, new GoogleLoginUtils()));
        // Camera and location requests from this module are answered through listeners set on
        // MyReactActivity, which clears each one after a single use.
        modules.add(new NativePermissions(reactContext, mPermissionHelper, mBuildVersionHelper));
        modules.add(new NativeBrowser(reactContext, mInternalBrowser));
        // Location fixes come from the injected fused provider client. The location permission
        // itself is requested separately through NativePermissions.
        modules.add(new NativeLocation(reactContext, mFusedLocationProviderClient));
        // NativeDevice gets the same reactReady subject that MyReactActivity waits on before
        // passing new intents to React.
        modules.add(new NativeDevice(reactContext, mGoogleApiAvailability, mBuildVersionHelper, mSecureSettings, mReactReady));
        modules.add(new NativeBarcode(reactContext));
        // Modules of the older screens, under their class names, built from the application's
        // collaborators.
        CaltetorApplication application = (CaltetorApplication) reactContext.getApplicationContext();
        // This is the Firebase SDK singleton, not the commons wrapper with the same simple name.
        // DeviceModule, ErrorsModule, EventTrackerModule and MoreModule all share it. The cast
        // just above throws ClassCastException if the application context is not a
        // CaltetorApplication.
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // ScreenIntentFactory receives mScreens, so with the shorter constructor it is given an
        // empty array.
        modules.add(new NavigationModule(reactContext, new ScreenIntentFactory(reactContext, mScreens, new MapAdapter())));
        // DeviceModule takes the same GoogleApiAvailability, BuildVersionHelper and SecureSettings
        // instances as NativeDevice, so both read the same state.
        modules.add(new DeviceModule(reactContext, crashlytics, application.getUserAgentBuilder(), application.getMessaging(),
                application.getSchedulerManager(), mGoogleApiAvailability, mBuildVersionHelper, mSecureSettings));
        modules.add(new ErrorsModule(crashlytics));
        modules.add(new EventTrackerModule(reactContext, crashlytics, application.getFAEventTracker()));
        // UserLoginModule and OffersListModule each receive the object returned by
        // application.getUserLogin().
        modules.add(new UserLoginModule(application.getUserLogin()));
        modules.add(new MoreModule(reactContext, crashlytics, mGartetroWrapper));
        modules.add(new SuggestionsModule(reactContext));
        // LoginBottomSheetDialog.getInstance() is read once when the module is built. A new
        // FavouriteToast and a new ClickoutErrorAlertDialog are created for each module list.
        modules.add(new OffersListModule(reactContext, application.getClickoutInteractor(), application.getUserLogin(),
                LoginBottomSheetDialog.getInstance(), application.getFavouritesRepository(), new FavouriteToast(reactContext),
                application.getUniversalEventTracker(), new ClickoutErrorAlertDialog()));
        // Shares the application's clickout interactor with OffersListModule.
        modules.add(new OfferDetailModule(reactContext, application.getClickoutInteractor()));
        modules.add(new ProductVariationDetailModule(reactContext));
        modules.add(new FavouritesModule());
        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // This package adds no view managers, so React gets an empty, immutable list from it.
        return Collections.emptyList();
    }

}
