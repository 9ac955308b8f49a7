/*
 * Lists React Native screens by the component name each registers in JavaScript.
 */
package it.caltetor.android.commons.react_native;

public enum ReactNativeScreen {
    SUGGESTIONS_SCREEN("SuggestionsScreen"),
    HOME_SCREEN("HomeScreen"),
    SEARCH_RESULT_SCREEN("SearchResultsScreen"),
    FLYERS_SCREEN("FlyersScreen"),
    FAVOURITES_SCREEN("FavouritesScreen"),
    BARCODE_SCANNER_SCREEN("BarcodeScannerScreen"),
    COUPONS_HOME_SCREEN("CouponsHomeScreen"),
    MORE_SCREEN("MoreScreen"),
    FAVOURITE_OFFER_DETAIL_SCREEN("FavouriteOfferDetailScreen"),
    FLYER_DETAIL_SCREEN_OLD("FlyerDetailScreen"),
    FLYER_OFFER_SCREEN("FlyerOfferScreen"),
    PRODUCT_VARIATION_DETAIL_SCREEN("ProductVariationDetailScreen"),
    PRODUCT_VARIATION_REVIEWS_SCREEN("ProductVariationReviewsScreen");

    /**
     * getName returns this string, which NavigationModule compares with an activity's screen
     * extra, so it must match the JavaScript component name exactly.
     */
    private final String name;

    ReactNativeScreen(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
