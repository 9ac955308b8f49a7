/*
 * Called with the current favourites list after a favourite is added or removed locally.
 */
package it.caltetor.android.favourites;

import it.caltetor.android.favourites.models.FavouriteOffer;

import java.util.List;

public interface OnFavouritesChangeListener {
    void onFavouritesChange(List<FavouriteOffer> favourites);
}
