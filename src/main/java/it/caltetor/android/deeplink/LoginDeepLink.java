/*
 * Completes a login from a URL whose host is login, reading its uuid and token query parameters.
 * It asks the presenter to migrate old favourites with the device id, then to complete the login
 * with the partner id, and logs a Firebase login event. The udid and partner id are fixed at
 * construction.
 */
package it.caltetor.android.deeplink;

import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.observers.DisposableCompletableObserver;

import it.caltetor.android.home.HomeActivity;
import it.caltetor.android.home.HomeActivityPresenter;

public class LoginDeepLink implements DeepLink {

    public static final String UUID_KEY = "uuid";

    public static final String TOKEN_KEY = "token";

    private HomeActivityPresenter mPresenter;

    private String mUdid;

    private String mPartnerId;

    public LoginDeepLink(HomeActivityPresenter presenter, String udid, String partnerId) {
        mPresenter = presenter;
        mUdid = udid;
        mPartnerId = partnerId;
    }

    @Override
    public boolean canHandle(Uri url) {
        return (url != null) && ("login".equals(url.getHost()));
    }

    @Override
    public void handle(HomeActivity homeActivity, Uri url) {
        // A missing parameter arrives as null and is passed on unchanged, since canHandle checks
        // only the host.
        String uuid = url.getQueryParameter(UUID_KEY);
        String token = url.getQueryParameter(TOKEN_KEY);
        mPresenter.migrateOldFavourites(uuid, mUdid, token,
                new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

        mPresenter.completeLogin(uuid, mPartnerId, token,
                new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

        // Only the analytics event depends on homeActivity; the presenter calls above run even
        // when it is null. The event is logged with an empty Bundle, directly here rather than
        // from either observer.
        if (homeActivity != null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(homeActivity);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, new Bundle());
        }
    }

}
