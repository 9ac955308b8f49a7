/*
 * Sends the login request for an email and maps its outcome onto the bound LoginFormView. The
 * spinner shows while the request runs, followed by a confirmation, a not-existing-user error for
 * HTTP 404, or a generic error. The view must be bound before authenticateUser. The fragment
 * disposes the request before unbinding, so callbacks do not arrive after the view is cleared.
 */
package it.caltetor.android.login;

import io.reactivex.observers.DisposableCompletableObserver;

import it.caltetor.android.analytics.EventTracker;
import it.caltetor.android.analytics.events.LoginEvent;
import it.caltetor.android.commons.SchedulerManager;
import it.caltetor.android.network.retrofit.CaltetorApiService;

import java.util.HashMap;

import retrofit2.HttpException;

public class LoginFormPresenter {

    private final EventTracker mGaEventTracker;
    private CaltetorApiService mCaltetorApiService;
    private SchedulerManager mSchedulerManager;
    private DisposableCompletableObserver mCompletableObserver;
    private LoginFormView mLoginFormView;

    public LoginFormPresenter(CaltetorApiService caltetorApiService, SchedulerManager schedulerManager, EventTracker gaEventTracker) {
        mCaltetorApiService = caltetorApiService;
        mSchedulerManager = schedulerManager;
        mGaEventTracker = gaEventTracker;
    }

    public void authenticateUser(String email, LoginEvent loginEvent) {
        // Tracked before the request, so an attempt is counted even when the request fails.
        mGaEventTracker.track(loginEvent);
        HashMap<String, String> queryParams = new HashMap<>();
        // The email is sent under the "uuid" key.
        queryParams.put("uuid", email);
        mLoginFormView.showLoadingSpinner();
        // Each call disposes the request before it and replaces the stored observer, so
        // clearSubscription reaches every request still running.
        clearSubscription();
        mCompletableObserver = new DisposableCompletableObserver() {
            @Override
            public void onComplete() {
                mLoginFormView.hideLoadingSpinner();
                mLoginFormView.showConfirmView();
            }

            @Override
            public void onError(Throwable e) {
                mLoginFormView.hideLoadingSpinner();
                // Only an HttpException with code 404 counts as a missing user; a 500, or an
                // IOException with no response, falls to the generic message.
                if(isUnexistingUserException(e)){
                    mLoginFormView.showNotExistingUserErrorMessage();
                }else{
                    mLoginFormView.showErrorMessage();
                }
            }
        };
        mCaltetorApiService
                .login(queryParams)
                .subscribeOn(mSchedulerManager.computation())
                .observeOn(mSchedulerManager.mainThread())
                .subscribe(mCompletableObserver);

    }

    private boolean isUnexistingUserException(Throwable e) {
        return e instanceof HttpException && ((HttpException) e).code() == 404;
    }

    public void bindView(LoginFormView loginFormView) {
        mLoginFormView = loginFormView;
    }

    public void unbindView() {
        mLoginFormView = null;
    }

    /**
     * Disposing stops the observer's callbacks; the null check covers calls made before any
     * request.
     */
    public void clearSubscription() {
        if (mCompletableObserver != null && !mCompletableObserver.isDisposed()) {
            mCompletableObserver.dispose();
        }
    }

}
