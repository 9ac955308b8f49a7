/*
 * Coordinates the home screen: it saves a completed login, registers the device for messaging on
 * the backend, migrates old favourites, and passes tab selections on to the bound view. Requests
 * run on the computation scheduler and report on the main thread. The observers of registration
 * and migration are stored so clearSubscriptions can dispose them. bindView has to come before any
 * call that reaches the view, because mView starts null.
 */
package it.caltetor.android.home;

import io.reactivex.observers.DisposableCompletableObserver;

import it.caltetor.android.commons.SchedulerManager;
import it.caltetor.android.login.UserLogin;
import it.caltetor.android.network.retrofit.MobileApiService;
import it.caltetor.android.notification.messaging.Messaging;

import java.util.HashMap;

public class HomeActivityPresenter {
    private DisposableCompletableObserver mAddUserDeviceObserver;
    private DisposableCompletableObserver mMigrateObserver;

    /**
     * retry resubscribes up to this many times after an error, so a migration that keeps failing
     * is tried 4 times before onError reaches the observer.
     */
    private static final int MAX_RETRIES = 3;
    private UserLogin mUserLogin;
    private MobileApiService mMobileApiService;
    private Messaging mMessaging;
    private SchedulerManager mSchedulerManager;
    private HomeActivityView mView;

    public HomeActivityPresenter(UserLogin userLogin, MobileApiService mobileApiService, Messaging messaging, SchedulerManager schedulerManager) {
        this.mUserLogin = userLogin;
        this.mMobileApiService = mobileApiService;
        this.mMessaging = messaging;
        this.mSchedulerManager = schedulerManager;
    }

    private void logUser(String uuid, String token) {
        mUserLogin.setUserId(uuid);
        mUserLogin.setLoginToken(token);
        mView.showLoginMessage();
    }

    /**
     * The old id goes under "uuid" and the new one under "udid", with the token passed separately;
     * the observer is stored after subscribing so clearSubscriptions can dispose it.
     */
    public void migrateOldFavourites(String oldUuid, String newUuid, String loginToken, DisposableCompletableObserver migrateOldFavouritesObserver) {
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("uuid", oldUuid);
        queryParams.put("udid", newUuid);
        mMobileApiService.migrate(queryParams, loginToken)
                .subscribeOn(mSchedulerManager.computation())
                .observeOn(mSchedulerManager.mainThread())
                .retry(MAX_RETRIES)
                .subscribe(migrateOldFavouritesObserver);
        mMigrateObserver = migrateOldFavouritesObserver;
    }

    private void addUserDevice(String userId, String partnerid, String loginToken, DisposableCompletableObserver addUserDeviceObserver) {
        // flatMapCompletable waits for the device id, builds the query from it and chains
        // addDevice, so the backend call starts only once an id arrives.
        mMessaging.getDeviceId()
                .observeOn(mSchedulerManager.computation())
                .flatMapCompletable(deviceId -> {
                    HashMap<String, String> queryParams = new HashMap<>();
                    queryParams.put("uuid", userId);
                    queryParams.put("deviceid", deviceId);
                    queryParams.put("partnerid", partnerid);
                    return mMobileApiService.addDevice(queryParams, loginToken);
                })
                .subscribeOn(mSchedulerManager.computation())
                .observeOn(mSchedulerManager.mainThread())
                .subscribe(addUserDeviceObserver);
        mAddUserDeviceObserver = addUserDeviceObserver;
    }

    public void onCreated(String partnerid) {
        if (mUserLogin.isLogged()) {
            // Only a logged-in user is registered, with the stored id and token; both callbacks
            // are empty, so nothing is done with the outcome.
            addUserDevice(mUserLogin.getUserId(),partnerid, mUserLogin.getLoginToken(), new DisposableCompletableObserver() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    public void completeLogin(final String uuid, String partnerid, final String loginToken, DisposableCompletableObserver addUserDeviceExternalObserver) {
        logUser(uuid, loginToken);
        // Registration is started without waiting for it, so the favourites tab is selected at
        // once.
        addUserDevice(uuid, partnerid, loginToken, addUserDeviceExternalObserver);
        mView.selectFavouritesTab();
    }

    public void clearSubscriptions() {
        // Each observer is null until its first request starts, hence the null checks.
        if (mMigrateObserver != null && !mMigrateObserver.isDisposed()) {
            mMigrateObserver.dispose();
        }
        if (mAddUserDeviceObserver != null && !mAddUserDeviceObserver.isDisposed()) {
            mAddUserDeviceObserver.dispose();
        }
    }

    public void showCaseTabSelected() {
        mView.showShowCase();
    }

    public void flyersTabSelected() {
        mView.showFlyers();
    }

    public void favouritesTabSelected() {
        mView.showFavourites();
    }

    public void moreTabSelected() {
        mView.showMore();
    }

    public void bindView(HomeActivityView view) {
        mView = view;
    }

    public void suggestionsTabSelected() {
        mView.showSuggestions();
    }
}
