/*
 * Handles a tap on a favourite button. For a logged-in user it removes or adds the offer through
 * the repository and tracks an analytics event; otherwise it toggles the button and opens the
 * login form. Calls run on the computation scheduler and report on the main thread. There a
 * failure shows the login form on a 401, or an error otherwise, and then toggles the button.
 * bindView must precede any tap, and unbindView disposes pending calls.
 */
package it.caltetor.android.favourites;

import io.reactivex.disposables.CompositeDisposable;

import it.caltetor.android.analytics.EventTracker;
import it.caltetor.android.analytics.events.AddFavouriteEvent;
import it.caltetor.android.analytics.events.RemoveFavouriteEvent;
import it.caltetor.android.commons.SchedulerManager;
import it.caltetor.android.commons_ui.Toggable;
import it.caltetor.android.favourites.models.FavouriteOffer;
import it.caltetor.android.login.UserLogin;
import it.caltetor.android.models.Offer;

import retrofit2.HttpException;

public class FavouriteActionsPresenter {

    private final UserLogin mUserLogin;
    private final EventTracker mEventTracker;
    private final FavouritesRepository mFavouritesRepository;
    private final SchedulerManager mSchedulerManager;
    private FavouriteActionsView mView;
    /**
     * Holds pending add and remove calls so unbindView can dispose them together.
     */
    private CompositeDisposable mCompositeDisposable;

    public FavouriteActionsPresenter(UserLogin userLogin, EventTracker eventTracker, FavouritesRepository favouritesRepository, SchedulerManager schedulerManager) {
        mUserLogin = userLogin;
        mEventTracker = eventTracker;
        mFavouritesRepository = favouritesRepository;
        mSchedulerManager = schedulerManager;
        mCompositeDisposable = new CompositeDisposable();
    }

    public void tapOnFavouriteButton(Offer offer, String searchToken, String source, Toggable favouriteButton) {
        if (mUserLogin.isLogged()) {
            if (mFavouritesRepository.isFavourite(offer.id)) {
                removeFavourite(offer, favouriteButton);
                // Tracked as soon as the call starts, before the server answers, so a later
                // failure still counts the event.
                mEventTracker.track(new RemoveFavouriteEvent(source, offer));
            } else {
                FavouriteOffer favouriteOffer = new FavouriteOffer(offer);
                favouriteOffer.searchToken = searchToken;
                addFavourite(favouriteOffer, favouriteButton);
                mEventTracker.track(new AddFavouriteEvent(source, offer));
            }
        } else {
            // Nothing is saved here, so the button is toggled, as in the failure handlers below;
            // success is the only case that leaves it untouched.
            favouriteButton.toggle();
            mView.showLoginForm();
        }
    }

    public void bindView(FavouriteActionsView view) {
        mView = view;
    }

    private void addFavourite(final FavouriteOffer favouriteOffer, final Toggable favouriteButton) {
        mCompositeDisposable.add(mFavouritesRepository.add(favouriteOffer)
                .subscribeOn(mSchedulerManager.computation())
                .observeOn(mSchedulerManager.mainThread())
                .subscribe(() -> {}, error -> {
                    if (isUnauthorizedUserError(error)) {
                        mView.showLoginForm();
                    } else {
                        mView.showAddFavouriteError();
                    }
                    favouriteButton.toggle();
                }));
    }

    private boolean isUnauthorizedUserError(Throwable error) {
        // Only an HTTP error with status 401 counts; network failures and other codes get the
        // generic error message.
        return (error instanceof HttpException && ((HttpException) error).code() == 401);
    }

    private void removeFavourite(final Offer offer, final Toggable favouriteButton) {
        mCompositeDisposable.add(mFavouritesRepository.remove(offer)
                .subscribeOn(mSchedulerManager.computation())
                .observeOn(mSchedulerManager.mainThread())
                .subscribe(() -> {}, error -> {
                    if (isUnauthorizedUserError(error)) {
                        mView.showLoginForm();
                    } else {
                        mView.showRemoveFavouriteError();
                    }
                    favouriteButton.toggle();
                }));
    }

    public void unbindView() {
        // Disposing first keeps pending callbacks from reaching a null view, and clear leaves the
        // container usable for the next bindView.
        mCompositeDisposable.clear();
        mView = null;
    }
}
