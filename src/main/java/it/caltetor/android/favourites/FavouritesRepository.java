/*
 * Contract for the user's favourite offers: load fetches the full list, localList gives the copy
 * held in memory, add, remove, update and read return Completables, and two listeners hear about
 * loads and changes.
 */
package it.caltetor.android.favourites;

import io.reactivex.Completable;
import io.reactivex.Single;

import it.caltetor.android.favourites.models.FavouriteOffer;
import it.caltetor.android.models.Offer;

import java.util.List;

public interface FavouritesRepository {

    Single<List<FavouriteOffer>> load();

    List<FavouriteOffer> localList();

    Completable add(FavouriteOffer favouriteOffer);

    Completable remove(Offer offer);

    Completable remove(List<Offer> offerList);

    Completable update(FavouriteOffer favouriteOffer);

    Completable read(FavouriteOffer offer);

    boolean isFavourite(String offerId);

    void setOnFavouritesLoadedListener(OnFavouritesLoadedListener onFavouritesLoadedListener);

    void setOnFavouritesChangeListener(OnFavouritesChangeListener onFavouritesChangeListener);

}
