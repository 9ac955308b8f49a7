/*
 * Opens search results inside a category from an in-app deep link. A match needs the last path
 * segment openinapp, target=search_in_category, and both category_id and search_term, e.g.
 * .../openinapp?target=search_in_category&category_id=5&search_term=milk.
 */
package it.caltetor.android.deeplink;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;

import it.caltetor.android.home.HomeActivity;
import it.caltetor.android.offers_listing.ResultsActivity;

public class SearchInCategoryDeepLink implements DeepLink {

    private static final String DEEPLINK_ACTION_KEY = "target";

    public static final String DEEPLINK_CATEGORY_ID_KEY = "CATEGORY_ID";

    private static final String DEEPLINK_ACTION_VALUE = "search_in_category";

    private static final String OPEN_IN_APP = "openinapp";

    @Override
    public boolean canHandle(Uri url) {
        return (url != null)
                && (OPEN_IN_APP.equals(url.getLastPathSegment()))
                && (DEEPLINK_ACTION_VALUE.equals(url.getQueryParameter(DEEPLINK_ACTION_KEY)))
                && (url.getQueryParameter("category_id") != null)
                && (url.getQueryParameter("search_term") != null);
    }

    @Override
    public void handle(HomeActivity homeActivity, Uri url) {
        // The search term goes under SearchManager.QUERY. The lowercase category_id parameter goes
        // under the uppercase CATEGORY_ID extra key, and both stay strings.
        Intent intent = new Intent(homeActivity, ResultsActivity.class);
        intent.putExtra(SearchManager.QUERY, url.getQueryParameter("search_term"));
        intent.putExtra(SearchInCategoryDeepLink.DEEPLINK_CATEGORY_ID_KEY, url.getQueryParameter("category_id"));
        homeActivity.startActivity(intent);
    }

}
