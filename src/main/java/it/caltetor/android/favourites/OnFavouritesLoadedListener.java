/*
 * Called without data after the favourites list loads successfully.
 */
package it.caltetor.android.favourites;

public interface OnFavouritesLoadedListener {
    void favouritesLoaded();
}
