package it.caltetor.android.commons.react_native;

/**
 * Values are JS component names. NavigationModule compares SUGGESTIONS_SCREEN's name with the
 * REACT_SCREEN extra.
 */
public enum ReactNativeScreen {
    SUGGESTIONS_SCREEN("SuggestionsScreen"),
    HOME_SCREEN("HomeScreen"),
    SEARCH_RESULT_SCREEN("SearchResultsScreen"),
    FLYERS_SCREEN("FlyersScreen"),
    FAVOURITES_SCREEN("FavouritesScreen"),
    BARCODE_SCANNER_SCREEN("BarcodeScannerScreen"),
    COUPONS_HOME_SCREEN("CouponsHomeScreen"),
    MORE_SCREEN("MoreScreen");

    private final String name;

    ReactNativeScreen(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
