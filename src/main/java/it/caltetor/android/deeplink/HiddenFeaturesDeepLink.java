/*
 * Matches deep links with host "development" and last path segment "show-hidden-features", then
 * enables hidden features app-wide and notifies the home screen.
 */
package it.caltetor.android.deeplink;

import android.net.Uri;

import it.caltetor.android.commons.HiddenFeatures;
import it.caltetor.android.home.HomeActivity;

public class HiddenFeaturesDeepLink implements DeepLink {

    private static final String URL_HOST = "development";

    private static final String URL_LAST_PATH = "show-hidden-features";

    @Override
    public boolean canHandle(Uri url) {
        // The null check comes first, so getHost and getLastPathSegment are never called on a null
        // URL.
        return (url != null)
                && (URL_HOST.equals(url.getHost()))
                && (URL_LAST_PATH.equals(url.getLastPathSegment()));
    }

    /**
     * The cast throws ClassCastException unless the activity's Application implements
     * HiddenFeatures.
     */
    @Override
    public void handle(HomeActivity homeActivity, Uri url) {
        ((HiddenFeatures) homeActivity.getApplication()).showHiddenFeatures();
        homeActivity.indicateHiddenFeaturesAreEnabled();
    }

}
