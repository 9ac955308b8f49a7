/*
 * Sends a changed favourite to the repository on the computation scheduler, observing the result
 * on the main thread; callers may pass an error handler, otherwise failures are ignored.
 */
package it.caltetor.android.favourites;

import io.reactivex.functions.Consumer;

import it.caltetor.android.commons.SchedulerManager;
import it.caltetor.android.favourites.models.FavouriteOffer;

public class FavouriteOfferUpdatePresenter {

    private final FavouritesRepository mFavouritesRepository;
    private SchedulerManager mSchedulerManager;

    public FavouriteOfferUpdatePresenter(FavouritesRepository favouritesRepository, SchedulerManager schedulerManager) {
        mFavouritesRepository = favouritesRepository;
        mSchedulerManager = schedulerManager;
    }

    public void updateFavourite(FavouriteOffer favouriteOffer) {
        updateFavourite(favouriteOffer, onError -> {});
    }

    public void updateFavourite(FavouriteOffer favouriteOffer, Consumer<Throwable> onError) {
        // The subscription is not kept, so the call cannot be cancelled and runs to completion.
        mFavouritesRepository.update(favouriteOffer)
                .observeOn(mSchedulerManager.mainThread())
                .subscribeOn(mSchedulerManager.computation())
                .subscribe(() -> {}, onError);
    }
}
