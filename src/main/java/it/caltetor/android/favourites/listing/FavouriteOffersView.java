/*
 * Screen callbacks driven by FavouriteOffersPresenter: the loading view, the empty and error
 * placeholders, the favourites list and a removal error.
 */
package it.caltetor.android.favourites.listing;

import it.caltetor.android.favourites.models.FavouriteOffer;

import java.util.List;

public interface FavouriteOffersView {

    void hideLoadingView();

    void showLoadingView();

    void hideEmptyFavouritesPlaceholder();

    void showEmptyFavouritesPlaceholder();

    void showFavourites(List<FavouriteOffer> offers);

    void hideErrorPlaceholder();

    void showErrorPlaceholder(Throwable e);

    void showRemoveFavouriteError();

}
