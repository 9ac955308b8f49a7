/*
 * Callbacks the favourite-actions presenter uses to show errors or ask for login.
 */
package it.caltetor.android.favourites;

public interface FavouriteActionsView {
    void showAddFavouriteError();
    void showLoginForm();
    void showRemoveFavouriteError();
}
