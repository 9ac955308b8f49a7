/*
 * Builds and hands out the objects the rest of the app shares, such as the network clients,
 * analytics trackers, presenters and stores, so screens reach them through the application instead
 * of building their own. Most getters create their object on the first call, keep it in a field
 * and return that same object afterwards. The rest return a new object on each call. Getters build
 * on one another: both API services come from one Retrofit, which shares one OkHttpClient with the
 * JSON HTTP client and the image loader. onCreate installs the Rx error handler, the connectivity
 * receiver and the image viewer. Unless in testing mode, it then loads the native libraries and
 * hooks React contexts; it sets up the GDPR banner last.
 */
package it.caltetor.android;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.soloader.OpenSourceMergedSoMapping;
import com.facebook.soloader.SoLoader;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.common.cache.CacheBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.GsonBuilder;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.gustavofao.jsonapi.JSONApiConverter;
import com.gartetro.iab.GartetroCMPConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.CompletableSubject;

import okhttp3.OkHttpClient;

import it.caltetor.android.analytics.UniversalEventTracker;
import it.caltetor.android.analytics.facebook.FBEventTracker;
import it.caltetor.android.analytics.firebase.FAAnalyticsEventFormatter;
import it.caltetor.android.analytics.firebase.FAClickoutEventFormatter;
import it.caltetor.android.analytics.firebase.FAEventTracker;
import it.caltetor.android.analytics.firebase.FirebaseAnalyticsWrapper;
import it.caltetor.android.analytics.google_analytics.GAAnalyticsEventFormatter;
import it.caltetor.android.analytics.google_analytics.GAClickoutEventFormatter;
import it.caltetor.android.analytics.google_analytics.GAEventTracker;
import it.caltetor.android.barcode.BarcodeDetectorCounter;
import it.caltetor.android.barcode.BarcodeFormatter;
import it.caltetor.android.barcode.BarcodeScannerActivityPresenter;
import it.caltetor.android.barcode.BarcodeScannerBuilder;
import it.caltetor.android.barcode.BarcodeScannerHelper;
import it.caltetor.android.barcode.BarcodeValidator;
import it.caltetor.android.barcode.MinsanConverter;
import it.caltetor.android.clickout.ClickoutInteractor;
import it.caltetor.android.commons.AnalyticsTracker;
import it.caltetor.android.commons.DeviceManager;
import it.caltetor.android.commons.EmailPicker;
import it.caltetor.android.commons.HiddenFeatures;
import it.caltetor.android.commons.InternalBrowser;
import it.caltetor.android.commons.SchedulerManager;
import it.caltetor.android.commons.UpdateUIReceiver;
import it.caltetor.android.commons.react_native.CaltetorDeviceEventEmitter;
import it.caltetor.android.commons.react_native.MapAdapter;
import it.caltetor.android.commons.react_native.MyReactNativeHost;
import it.caltetor.android.commons.react_native.ReactEventEmitter;
import it.caltetor.android.commons.react_native.ReactMapAdapter;
import it.caltetor.android.commons.react_native.Screen;
import it.caltetor.android.deeplink.DeepLink;
import it.caltetor.android.deeplink.FlyerPageDeeplink;
import it.caltetor.android.deeplink.HiddenFeaturesDeepLink;
import it.caltetor.android.deeplink.LoginDeepLink;
import it.caltetor.android.deeplink.SearchInCategoryDeepLink;
import it.caltetor.android.favourites.FavouriteActionsPresenter;
import it.caltetor.android.favourites.FavouriteOfferUpdatePresenter;
import it.caltetor.android.favourites.FavouritesRepository;
import it.caltetor.android.favourites.FavouritesStorage;
import it.caltetor.android.favourites.InMemoryFavouritesRepository;
import it.caltetor.android.favourites.listing.FavouriteOffersPresenter;
import it.caltetor.android.favourites.models.FavouriteOffer;
import it.caltetor.android.favourites.network.FavouriteOfferTypeAdapter;
import it.caltetor.android.favourites.network.FavouriteResponse;
import it.caltetor.android.favourites.network.FavouriteResponseTypeAdapter;
import it.caltetor.android.flyers.detail.FlyerDetailActivity;
import it.caltetor.android.flyers.detail.FlyerDetailPresenter;
import it.caltetor.android.flyers.network.GooglePlacesApi;
import it.caltetor.android.gdpr.GDPRBanner;
import it.caltetor.android.gdpr.GartetroWrapper;
import it.caltetor.android.history.History;
import it.caltetor.android.history.Searches;
import it.caltetor.android.home.FacebookEventListenerWrapper;
import it.caltetor.android.home.HomeActivityPresenter;
import it.caltetor.android.login.LoginFormPresenter;
import it.caltetor.android.login.LoginHandler;
import it.caltetor.android.login.UserLogin;
import it.caltetor.android.merchant_reviews.models.MerchantCustomerReview;
import it.caltetor.android.network.NetworkReachabilityReceiver;
import it.caltetor.android.network.UserAgentBuilder;
import it.caltetor.android.network.http_client.HttpClient;
import it.caltetor.android.network.retrofit.CaltetorApiService;
import it.caltetor.android.network.retrofit.MobileApiService;
import it.caltetor.android.notification.NotificationBuilder;
import it.caltetor.android.notification.NotificationsDisplayer;
import it.caltetor.android.notification.NotificationsHandler;
import it.caltetor.android.notification.messaging.Messaging;
import it.caltetor.android.notification.messaging.MessagingImpl;
import it.caltetor.android.notification.push_messages.ClickoutPushMessage;
import it.caltetor.android.notification.push_messages.FavouritesPushMessage;
import it.caltetor.android.notification.push_messages.FlyerPagePushMessage;
import it.caltetor.android.notification.push_messages.FlyerPushMessage;
import it.caltetor.android.notification.push_messages.GenericFpnPushMessage;
import it.caltetor.android.notification.push_messages.PushMessage;
import it.caltetor.android.notification.push_messages.RelatedClickoutPushMessage;
import it.caltetor.android.offers_listing.ResultsPresenter;
import it.caltetor.android.offers_listing.SearchService;
import it.caltetor.android.permissions.PermissionHelper;
import it.caltetor.android.utils.BuildVersionHelper;
import it.caltetor.android.utils.SecureSettings;
import it.caltetor.android.utils.WindowInsetsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Serves React Native through getReactNativeHost, and keeps the hidden-features switch as a
 * boolean in the user_login preferences file.
 */
public class CaltetorApplication
        extends Application
        implements ReactApplication, HiddenFeatures {

    /**
     * Name of the preferences file that holds both UserLogin's data and the hidden-features flag,
     * so keys added to either must not clash.
     */
    public static final String PREFERENCES_KEY = "user_login";
    /**
     * Key of the hidden-features boolean inside the PREFERENCES_KEY file.
     */
    private static final String HIDDEN_FEATURES_KEY = "hidden_features";

    /**
     * Public so other code can complete it and wait on it; a CompletableSubject replays its
     * completion to subscribers that arrive later, so late waiters are not stuck.
     */
    public final CompletableSubject reactReady = CompletableSubject.create();
    /**
     * The screens opened in a flow, which closing the flow finishes.
     */
    public final List<Activity> activitiesFlow = new ArrayList<>();
    /**
     * Built in the constructor, so it exists before onCreate and before any getter runs.
     */
    protected ReactNativeHost mReactNativeHost;
    /**
     * Set only by the React instance listener, so it stays null until the first React context is
     * created.
     */
    protected ReactEventEmitter mReactEventEmitter;
    /**
     * From here on, most fields cache what their getter builds on the first call and stay null
     * until then.
     */
    protected DeviceManager mDeviceManager;
    protected SchedulerManager mSchedulerManager;
    protected BuildVersionHelper mBuildVersionHelper;
    private BarcodeScannerHelper mBarcodeScannerHelper;
    protected Searches mSearches;
    protected ReactMapAdapter mReactMapAdapter;
    protected GDPRBanner mGdprBanner;
    protected History mHistory;
    private InternalBrowser mInternalBrowser;
    private GartetroWrapper mGartetroWrapper;
    private SecureSettings mSecureSettings;
    private PermissionHelper mPermissionHelper;
    protected WindowInsetsManager mWindowInsetsManager;
    protected FacebookEventListenerWrapper mFacebookEventListenerWrapper;
    protected AnalyticsTracker mAnalyticsTracker;
    protected Messaging mMessaging;
    protected UserAgentBuilder mUserAgentBuilder;
    protected FAEventTracker mFAEventTracker;
    protected GAEventTracker mGAEventTracker;
    protected UniversalEventTracker mUniversalEventTracker;
    protected CaltetorDeviceEventEmitter mCaltetorDeviceEventEmitter;
    protected UserLogin mUserLogin;
    protected LoginHandler mLoginHandler;
    protected LoginFormPresenter mLoginFormPresenter;
    protected EmailPicker mEmailPicker;
    protected OkHttpClient mOkHttpClient;
    protected Retrofit mRetrofit;
    protected MobileApiService mMobileApiService;
    protected CaltetorApiService mCaltetorApiService;
    protected HttpClient mHttpClient;
    protected ResultsPresenter mResultsPresenter;
    protected ClickoutInteractor mClickoutInteractor;
    protected JSONApiConverter mJsonApiConverter;
    protected FavouritesRepository mFavouritesRepository;
    protected FavouritesStorage mFavouritesStorage;
    protected FavouriteActionsPresenter mFavouriteActionsPresenter;
    protected FavouriteOfferUpdatePresenter mFavouriteOfferUpdatePresenter;
    protected GooglePlacesApi mGooglePlacesApi;
    protected NotificationsDisplayer mNotificationsDisplayer;
    protected NotificationsHandler mNotificationsHandler;

    /**
     * Read only in onCreate, so it must be set before onCreate runs to skip native loading and the
     * React hook.
     */
    private boolean isTesting = false;

    public CaltetorApplication() {
        // Passing the application lets the host reach the app's resources and getters.
        mReactNativeHost = new MyReactNativeHost(this);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed first so errors from any Rx work that later startup steps begin already go
        // through this handler.
        setRxJavaDefaultErrorHandler();
        // CONNECTIVITY_ACTION is a broadcast that apps register for at runtime; registering on the
        // application keeps the receiver for the whole process.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(new NetworkReachabilityReceiver(), intentFilter);
        // The flyer pages' big image views load through Glide.
        BigImageViewer.initialize(GlideImageLoader.with(this, getOkHttpClient()));
        // In testing mode no native libraries are loaded and no React listener is added; the GDPR
        // banner below is still set up.
        if (!isTesting) {
            try {
                // Native code must be loaded before React can start; an IOException here is
                // rethrown unchecked, so startup stops instead of running without the libraries.
                SoLoader.init(this, OpenSourceMergedSoMapping.INSTANCE);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // Runs after SoLoader.init, because adding the listener reaches the React instance
            // manager.
            addReactEventListener();
        }
        // Uses the cached GartetroWrapper, so later getGartetroWrapper calls return the wrapper
        // the banner was built with.
        initializeGdprBanner();
    }

    private void initializeGdprBanner() {
        mGdprBanner = new GDPRBanner(getGartetroWrapper());
        // Gets a new CMP config builder, and this application as the context.
        mGdprBanner.initialize(this, GartetroCMPConfig.builder());
    }

    private void setRxJavaDefaultErrorHandler() {
        // Replaces RxJava's global handler, which gets errors that no subscriber can take, such as
        // those raised after a stream was disposed.
        RxJavaPlugins.setErrorHandler(e -> {
            if (e instanceof UndeliverableException) {
                // An UndeliverableException only wraps the real error, so the checks below look at
                // its cause: one wrapping a SocketTimeoutException counts as an IOException.
                e = e.getCause();
            }
            // IOException and InterruptedException typically come from network calls or threads
            // cut off when their subscription ended, so they are dropped.
            if ((e instanceof IOException) || (e instanceof InterruptedException)) {
                // Ignored
                return;
            }
            // These point to bugs in the app or in a library, so they go to the thread's
            // uncaught-exception handler, which normally ends the process.
            if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                return;
            }
            // An IllegalStateException is passed on the same way; an error of any type not checked
            // above is dropped without a trace.
            if (e instanceof IllegalStateException) {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        });
    }

    public void addReactEventListener() {
        // The listener runs for each React context the instance creates. Both emitters are rebuilt
        // on that context's module, so they send to the newest context. A second call adds a
        // second listener.
        getReactInstanceManager().addReactInstanceEventListener(context -> {
            // RCTDeviceEventEmitter is the JS module that delivers events to the listeners on the
            // JS side.
            DeviceEventManagerModule.RCTDeviceEventEmitter jsModule = context.getJSModule(
                    DeviceEventManagerModule.RCTDeviceEventEmitter.class);
            mReactEventEmitter = new ReactEventEmitter(jsModule);
            mCaltetorDeviceEventEmitter = new CaltetorDeviceEventEmitter(jsModule);
        });
    }

    public ReactInstanceManager getReactInstanceManager() {
        // Delegates to the host built in the constructor.
        return mReactNativeHost.getReactInstanceManager();
    }

    public ReactEventEmitter getReactEventEmitter() {
        // Null before the first React context exists, and in testing mode, where no listener is
        // added.
        return mReactEventEmitter;
    }


    public DeviceManager getDeviceManager() {
        // Built on the first call and cached; the same pattern holds for the plain getters below.
        if (mDeviceManager == null) {
            mDeviceManager = new DeviceManager();
        }
        return mDeviceManager;
    }

    public BuildVersionHelper getBuildVersionHelper() {
        if (mBuildVersionHelper == null) {
            mBuildVersionHelper = new BuildVersionHelper();
        }
        return mBuildVersionHelper;
    }

    public SecureSettings getSecureSettings() {
        if (mSecureSettings == null) {
            mSecureSettings = new SecureSettings();
        }
        return mSecureSettings;
    }

    public PermissionHelper getPermissionHelper() {
        if (mPermissionHelper == null) {
            mPermissionHelper = new PermissionHelper();
        }
        return mPermissionHelper;
    }
    public WindowInsetsManager getWindowInsetsManager() {
        if (mWindowInsetsManager == null) {
            mWindowInsetsManager = new WindowInsetsManager();
        }
        return mWindowInsetsManager;
    }

    public InternalBrowser getInternalBrowser() {
        if (mInternalBrowser == null) {
            // The browser gets new colour and intent builders once, and keeps them in the cached
            // instance.
            mInternalBrowser = new InternalBrowser(
                    new CustomTabColorSchemeParams.Builder(),
                    new CustomTabsIntent.Builder()
            );
        }
        return mInternalBrowser;
    }

    public SchedulerManager getSchedulerManager() {
        if (mSchedulerManager == null) {
            // Work runs on the I/O pool and results come back on the main thread; every presenter
            // built here shares this one instance.
            mSchedulerManager = new SchedulerManager(
                    Schedulers.io(),
                    AndroidSchedulers.mainThread()
            );
        }
        return mSchedulerManager;
    }

    public BarcodeScannerActivityPresenter getBarcodeActivityPresenter() {
        // One converter goes to both validator and formatter, so a code is checked and formatted
        // with the same conversion.
        final MinsanConverter minsanConverter = new MinsanConverter();

        // The presenter is new on each call, but the scanner helper is the cached one, so every
        // scan screen shares it.
        return new BarcodeScannerActivityPresenter(
                getBarcodeScannerHelper(),
                new BarcodeValidator(minsanConverter),
                new BarcodeFormatter(minsanConverter),
                new BarcodeDetectorCounter()
        );
    }

    public BarcodeScannerHelper getBarcodeScannerHelper() {
        if (mBarcodeScannerHelper == null) {
            final BarcodeScannerBuilder barcodeScannerBuilder = new BarcodeScannerBuilder();
            // The scanner accepts any barcode format, so BarcodeValidator decides which codes are
            // used.
            final BarcodeScannerOptions.Builder options =
                    new BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS);

            mBarcodeScannerHelper = new BarcodeScannerHelper(
                    barcodeScannerBuilder,
                    options
            );
        }
        return mBarcodeScannerHelper;
    }

    public Searches getSearchHistory() {
        if (mSearches == null) {
            // Built with the application context, so it holds no screen.
            mSearches = new Searches(this);
        }
        return mSearches;
    }

    public ReactMapAdapter getReactMapAdapter() {
        if (mReactMapAdapter == null) {
            mReactMapAdapter = new ReactMapAdapter();
        }
        return mReactMapAdapter;
    }

    /**
     * The native screens that navigation opens by their JS names instead of a React screen.
     */
    public Screen[] getScreens() {
        // One native screen is listed: FlyerDetailActivity's, taken from its static getScreen.
        return new Screen[]{FlyerDetailActivity.getScreen()};
    }

    public History getHistory() {
        if (mHistory == null) {
            mHistory = new History(this);
        }
        return mHistory;
    }

    public GartetroWrapper getGartetroWrapper() {
        if (mGartetroWrapper == null) {
            mGartetroWrapper = new GartetroWrapper();
        }
        return mGartetroWrapper;
    }

    public FusedLocationProviderClient getFusedLocationProviderClient() {
        // A new client on each call, bound to the application context rather than to any screen.
        return LocationServices.getFusedLocationProviderClient(getApplicationContext());
    }

    public GoogleApiAvailability getGoogleApiAvailabilityInstance() {
        // Returns the library's shared instance; wrapping the call in an instance method lets
        // callers reach it through the application.
        return GoogleApiAvailability.getInstance();
    }

    public FacebookEventListenerWrapper getFacebookEventListenerWrapper() {
        if (mFacebookEventListenerWrapper == null) {
            mFacebookEventListenerWrapper = new FacebookEventListenerWrapper();
        }
        return mFacebookEventListenerWrapper;
    }

    public AnalyticsTracker getScreenTracker() {
        if (mAnalyticsTracker == null) {
            // Reads the React emitter only on this first call; until the first React context
            // exists that value is null.
            mAnalyticsTracker = new AnalyticsTracker(getReactEventEmitter());
        }
        return mAnalyticsTracker;
    }

    public Messaging getMessaging() {
        if (mMessaging == null) {
            // Wraps FirebaseMessaging's shared instance behind the Messaging interface.
            mMessaging = new MessagingImpl(FirebaseMessaging.getInstance());
        }
        return mMessaging;
    }

    public UserAgentBuilder getUserAgentBuilder() {
        if (mUserAgentBuilder == null) {
            // Gets the application so it can read app and device data for the header.
            mUserAgentBuilder = new UserAgentBuilder(this);
        }
        return mUserAgentBuilder;
    }

    public FAEventTracker getFAEventTracker() {
        if (mFAEventTracker == null) {
            // Firebase events pass through a formatter that uses a MapAdapter, and go out through
            // a wrapper around FirebaseAnalytics' shared instance.
            mFAEventTracker = new FAEventTracker(
                    new FirebaseAnalyticsWrapper(FirebaseAnalytics.getInstance(this)),
                    new FAAnalyticsEventFormatter(new MapAdapter())
            );
        }
        return mFAEventTracker;
    }

    public GAEventTracker getGAEventTracker() {
        if (mGAEventTracker == null) {
            // newTracker builds a GA tracker for the tracking id in the resources; the clickout
            // interactor builds its own second tracker for the same id.
            mGAEventTracker = new GAEventTracker(
                    GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id)),
                    new GAAnalyticsEventFormatter()
            );
        }
        return mGAEventTracker;
    }

    /**
     * Hands each event to Firebase and to Google Analytics.
     */
    public UniversalEventTracker getUniversalEventTracker() {
        if (mUniversalEventTracker == null) {
            // Combines the two cached trackers, so events sent through it and through
            // getGAEventTracker reach the same GA tracker.
            mUniversalEventTracker = new UniversalEventTracker(getFAEventTracker(), getGAEventTracker());
        }
        return mUniversalEventTracker;
    }

    /**
     * The older screens' device events, sent through the same JS module as getReactEventEmitter's.
     * Null until the first React context has been created.
     */
    public CaltetorDeviceEventEmitter getCaltetorDeviceEventEmitter() {
        // Rebuilt with each new React context, as is getReactEventEmitter's emitter.
        return mCaltetorDeviceEventEmitter;
    }

    public UserLogin getUserLogin() {
        if (mUserLogin == null) {
            // Uses the same private preferences file as the hidden-features flag.
            mUserLogin = new UserLogin(getSharedPreferences(PREFERENCES_KEY, MODE_PRIVATE));
        }
        return mUserLogin;
    }

    public LoginHandler getLoginHandler() {
        if (mLoginHandler == null) {
            // Built on the first call and cached.
            mLoginHandler = new LoginHandler();
        }
        return mLoginHandler;
    }

    public LoginFormPresenter getLoginFragmentPresenter() {
        if (mLoginFormPresenter == null) {
            // Cached, so login form state outlives a single screen; it calls the API on the I/O
            // scheduler and tracks with the GA tracker only.
            mLoginFormPresenter = new LoginFormPresenter(getCaltetorApiService(), getSchedulerManager(), getGAEventTracker());
        }
        return mLoginFormPresenter;
    }

    public EmailPicker getEmailPicker() {
        if (mEmailPicker == null) {
            mEmailPicker = new EmailPicker(this);
        }
        return mEmailPicker;
    }

    /**
     * A new presenter for each home screen, which binds itself to it.
     */
    public HomeActivityPresenter getHomeActivityPresenter() {
        // Only the presenter is new: the user login, API service, messaging and scheduler are the
        // cached ones.
        return new HomeActivityPresenter(getUserLogin(), getMobileApiService(), getMessaging(), getSchedulerManager());
    }

    /**
     * The links the home screen opens, in the order it tries them. The login link moves the
     * favourites kept under this device's id to the user.
     */
    public List<DeepLink> getDeepLinks(HomeActivityPresenter presenter) {
        // ANDROID_ID is the system's per-device id; it goes to the login link along with the
        // partner id from the resources.
        String udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // List.of gives an unmodifiable list, so callers can't add or reorder links, and each call
        // makes new link objects.
        return List.of(
                new LoginDeepLink(presenter, udid, getString(R.string.partner_id)),
                new HiddenFeaturesDeepLink(),
                new SearchInCategoryDeepLink(),
                new FlyerPageDeeplink()
        );
    }

    private OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            // The one client the Glide image loader, Retrofit and HttpClient share; it is a
            // default OkHttpClient with no interceptors or timeouts set here.
            mOkHttpClient = new OkHttpClient();
        }
        return mOkHttpClient;
    }

    /**
     * The app's REST API, at the base URI of the settings.
     */
    private Retrofit getRetrofit() {
        if (mRetrofit == null) {
            // Retrofit.Builder.baseUrl throws IllegalArgumentException unless the URL ends in a
            // slash, so the resource value must end in one.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(getString(R.string.mobile_api_base_uri))
                    .client(getOkHttpClient())
                    // A favourite goes to the API as one flat object; the favourites come back
                    // wrapped in one object.
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .registerTypeAdapter(FavouriteOffer.class, new FavouriteOfferTypeAdapter())
                            .registerTypeAdapter(FavouriteResponse.class, new FavouriteResponseTypeAdapter())
                            .create()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

    public MobileApiService getMobileApiService() {
        if (mMobileApiService == null) {
            // Built from the shared Retrofit, so it uses the same base URL, client, Gson adapters
            // and Rx call adapter as the other service.
            mMobileApiService = getRetrofit().create(MobileApiService.class);
        }
        return mMobileApiService;
    }

    public CaltetorApiService getCaltetorApiService() {
        if (mCaltetorApiService == null) {
            // Shares the Retrofit above, so a change to its converters affects both services.
            mCaltetorApiService = getRetrofit().create(CaltetorApiService.class);
        }
        return mCaltetorApiService;
    }

    /**
     * Plain GETs of the API's JSON, each response kept for a minute.
     */
    public HttpClient getHttpClient() {
        if (mHttpClient == null) {
            // Guava drops each entry one minute after it was written, whatever its reads: an entry
            // written at second 0 and read at second 50 is gone at second 60. The search service
            // and the places API share this client and its cache.
            mHttpClient = new HttpClient(getOkHttpClient(),
                    CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.MINUTES).build());
        }
        return mHttpClient;
    }

    /**
     * The search results screen's presenter, shared: each results screen binds it while it lives.
     */
    public ResultsPresenter getResultsPresenter() {
        if (mResultsPresenter == null) {
            // The search service takes its base URI, partner id and country from the resources,
            // and does its GETs through the shared HttpClient.
            mResultsPresenter = new ResultsPresenter(
                    new SearchService(getString(R.string.mobile_api_base_uri), getString(R.string.partner_id),
                            getString(R.string.country), getHttpClient()),
                    getSchedulerManager(),
                    getUniversalEventTracker(),
                    getSearchHistory()
            );
        }
        return mResultsPresenter;
    }

    /**
     * A new receiver for each screen that reloads on the app's "UpdateUI" broadcast.
     */
    public UpdateUIReceiver getUpdateUIReceiver() {
        // Not cached, so each screen registers and unregisters its own receiver.
        return new UpdateUIReceiver();
    }

    /**
     * Clickouts are tracked as purchases: by Firebase, Google Analytics and Facebook.
     */
    public ClickoutInteractor getClickoutInteractor() {
        if (mClickoutInteractor == null) {
            // These trackers are new objects with clickout formatters, kept apart from the cached
            // ones, so other events keep their own formatting.
            UniversalEventTracker clickoutTracker = new UniversalEventTracker(
                    new FAEventTracker(new FirebaseAnalyticsWrapper(FirebaseAnalytics.getInstance(this)), new FAClickoutEventFormatter()),
                    new GAEventTracker(GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id)),
                            new GAClickoutEventFormatter()),
                    new FBEventTracker(AppEventsLogger.newLogger(this))
            );
            // Cached along with its combined tracker, so the three clickout trackers are built
            // only once.
            mClickoutInteractor = new ClickoutInteractor(getMobileApiService(), getMessaging(), clickoutTracker, getSchedulerManager());
        }
        return mClickoutInteractor;
    }

    public JSONApiConverter getJsonApiConverter() {
        if (mJsonApiConverter == null) {
            // The converter is set up with the merchant review model class to parse JSON API
            // documents.
            mJsonApiConverter = new JSONApiConverter(MerchantCustomerReview.class);
        }
        return mJsonApiConverter;
    }

    public FavouritesRepository getFavouritesRepository() {
        if (mFavouritesRepository == null) {
            // One repository serves the list, actions and update presenters below, so all of them
            // act on the same store.
            mFavouritesRepository = new InMemoryFavouritesRepository(getMobileApiService(), getUserLogin());
        }
        return mFavouritesRepository;
    }

    public FavouritesStorage getFavouritesStorage() {
        if (mFavouritesStorage == null) {
            // A separate private preferences file, named by FavouritesStorage's own key, so
            // favourites don't share keys with the login file.
            mFavouritesStorage = new FavouritesStorage(getSharedPreferences(FavouritesStorage.PREFERENCES_KEY, MODE_PRIVATE));
        }
        return mFavouritesStorage;
    }

    /**
     * A new presenter for each favourites list, which binds itself to it.
     */
    public FavouriteOffersPresenter getFavouriteOffersPresenter() {
        // The repository and scheduler are the cached ones; only the presenter is new.
        return new FavouriteOffersPresenter(getFavouritesRepository(), getSchedulerManager());
    }

    public FavouriteActionsPresenter getFavouriteActionsPresenter() {
        if (mFavouriteActionsPresenter == null) {
            // Cached, and tracks favourite actions through the same universal tracker as other
            // events.
            mFavouriteActionsPresenter = new FavouriteActionsPresenter(getUserLogin(), getUniversalEventTracker(),
                    getFavouritesRepository(), getSchedulerManager());
        }
        return mFavouriteActionsPresenter;
    }

    public FavouriteOfferUpdatePresenter getFavouriteOfferUpdatePresenter() {
        if (mFavouriteOfferUpdatePresenter == null) {
            // Cached, and shares the repository with the list and actions presenters.
            mFavouriteOfferUpdatePresenter = new FavouriteOfferUpdatePresenter(getFavouritesRepository(), getSchedulerManager());
        }
        return mFavouriteOfferUpdatePresenter;
    }

    /**
     * A new presenter for each flyer screen, which binds itself to it.
     */
    public FlyerDetailPresenter getFlyerDetailPresenter() {
        // Each flyer presenter shares the API service, scheduler and universal tracker.
        return new FlyerDetailPresenter(getMobileApiService(), getSchedulerManager(), getUniversalEventTracker());
    }

    /**
     * Place suggestions and addresses, through the API's places proxy.
     */
    public GooglePlacesApi getGooglePlacesApi() {
        if (mGooglePlacesApi == null) {
            // Gets the API base URI and the shared HttpClient, so place lookups share its
            // one-minute cache.
            mGooglePlacesApi = new GooglePlacesApi(getString(R.string.mobile_api_base_uri), getHttpClient());
        }
        return mGooglePlacesApi;
    }

    /**
     * The push types, in the order they are tried: the first that matches a message shows it, or
     * opens its screen.
     */
    public ArrayList<PushMessage> getPushMessages() {
        // A new mutable list on each call; the clickout types come first, so a message matching
        // both a clickout type and the generic type goes to the clickout one.
        return new ArrayList<>(Arrays.asList(
                new ClickoutPushMessage(),
                new RelatedClickoutPushMessage(),
                new GenericFpnPushMessage(),
                new FavouritesPushMessage(),
                new FlyerPushMessage(),
                new FlyerPagePushMessage()
        ));
    }

    /**
     * Shows the push messages, on the channel of the notification builder (made here, from API 26).
     */
    public NotificationsDisplayer getNotificationsDisplayer() {
        if (mNotificationsDisplayer == null) {
            // The cast is needed because getSystemService returns Object.
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The version comes through the helper, and the same value goes to
            // NotificationBuilder, so the channel choice and the builder agree.
            int buildVersion = getBuildVersionHelper().getBuildVersion();
            // Channels exist from API 26 (O): on API 25 no channel is made, and on API 26 one
            // channel is made with default importance.
            if (buildVersion >= Build.VERSION_CODES.O) {
                // Runs only on the first call, since the displayer is cached afterwards; the
                // channel id and name come from the resources.
                notificationManager.createNotificationChannel(new NotificationChannel(
                        getString(R.string.default_notification_channel_id), getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The builder gets this application as its context and the same build version.
            mNotificationsDisplayer = new NotificationsDisplayer(notificationManager, new NotificationBuilder(this, buildVersion));
        }
        return mNotificationsDisplayer;
    }

    public NotificationsHandler getNotificationsHandler() {
        if (mNotificationsHandler == null) {
            // Gets its own list from getPushMessages, so it keeps the order set there.
            mNotificationsHandler = new NotificationsHandler(getPushMessages(), getUniversalEventTracker());
        }
        return mNotificationsHandler;
    }

    @Override
    public boolean areHiddenFeaturesVisible() {
        // False when the key was never written, so hidden features start off until
        // showHiddenFeatures runs.
        return getSharedPreferences(PREFERENCES_KEY, MODE_PRIVATE).getBoolean(HIDDEN_FEATURES_KEY, false);
    }

    @Override
    public void showHiddenFeatures() {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // areHiddenFeaturesVisible returns true right after this call.
        getSharedPreferences(PREFERENCES_KEY, MODE_PRIVATE).edit().putBoolean(HIDDEN_FEATURES_KEY, true).apply();
    }

    public boolean isTesting() {
        // True only after setTesting(true); onCreate reads it to skip native loading and the React
        // hook.
        return isTesting;
    }

    public void setTesting(boolean testing) {
        // Must be called before onCreate to change what startup does.
        isTesting = testing;
    }
}
