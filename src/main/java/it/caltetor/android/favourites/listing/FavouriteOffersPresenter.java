/*
 * Loads and removes favourites through the repository on the computation scheduler and delivers
 * the results on the main thread to the bound FavouriteOffersView. Each request first hides the
 * error placeholder and shows the loading view. On success the loading view is hidden and the
 * screen switches between the empty placeholder and the list. On failure the loading view is
 * hidden and the remove-favourite error is shown. bindView must come before any request, since
 * mView is dereferenced, and unbindView clears pending subscriptions before it drops the view.
 */
package it.caltetor.android.favourites.listing;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import it.caltetor.android.commons.SchedulerManager;
import it.caltetor.android.favourites.FavouritesRepository;
import it.caltetor.android.favourites.models.FavouriteOffer;
import it.caltetor.android.models.Offer;

import java.util.List;

public class FavouriteOffersPresenter {

    private final FavouritesRepository mFavouritesRepository;
    private FavouriteOffersView mView;
    /**
     * Holds every live subscription, so unbindView can cancel them all together.
     */
    private CompositeDisposable mCompositeDisposable;
    private SchedulerManager mSchedulerManager;

    public FavouriteOffersPresenter(FavouritesRepository favouritesRepository, SchedulerManager schedulerManager) {
        this.mFavouritesRepository = favouritesRepository;
        this.mSchedulerManager = schedulerManager;
        mCompositeDisposable = new CompositeDisposable();
    }

    public void loadFavouriteOffers() {
        mView.hideErrorPlaceholder();
        mView.showLoadingView();
        Disposable disposable =
                mFavouritesRepository.load()
                        .observeOn(mSchedulerManager.mainThread())
                        .subscribeOn(mSchedulerManager.computation())
                        .subscribe(this::showFavourites, throwable -> showError());
        mCompositeDisposable.add(disposable);
    }

    public void removeFavourites(List<Offer> offers) {
        mView.hideErrorPlaceholder();
        mView.showLoadingView();
        // The removal emits no list, so on completion the repository's local list is read and
        // shown.
        Disposable disposable =
                mFavouritesRepository.remove(offers)
                        .observeOn(mSchedulerManager.mainThread())
                        .subscribeOn(mSchedulerManager.computation())
                        .subscribe(() -> showFavourites(mFavouritesRepository.localList()),
                                throwable -> showError());
        mCompositeDisposable.add(disposable);
    }

    private void showFavourites(List<FavouriteOffer> favouriteOffers) {
        mView.hideLoadingView();
        if (favouriteOffers.isEmpty()) {
            mView.showEmptyFavouritesPlaceholder();
            // The emptied list also leaves the adapter, and the edit item with it.
            mView.showFavourites(favouriteOffers);
        } else {
            mView.hideEmptyFavouritesPlaceholder();
            mView.showFavourites(favouriteOffers);
        }
    }

    private void showError() {
        mView.hideLoadingView();
        mView.showRemoveFavouriteError();
    }

    public void bindView(FavouriteOffersView favouriteOffersView) {
        this.mView = favouriteOffersView;
    }

    public void unbindView() {
        // clear disposes the current subscriptions but keeps the container usable, so the
        // presenter can be bound again later.
        mCompositeDisposable.clear();
        this.mView = null;
    }

}
