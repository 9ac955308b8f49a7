package it.caltetor.android.home;

/**
 * Expose HomeView methods to be called by other non-android dependencies.
 */
public interface HomeActivityView {

    void showGdprBanner();

    /**
     * MoreModule casts the foreground activity to this interface to call this method.
     */
    void showGdprPreferences();

    void showLoginMessage();

    void selectFavouritesTab();

    void showShowCase();

    void showFlyers();

    void showFavourites();

    void showMore();

    void showSuggestions();
}
