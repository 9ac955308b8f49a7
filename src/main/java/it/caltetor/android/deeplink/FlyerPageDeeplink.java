/*
 * Recognises in-app deep links to a flyer page and forwards them to FlyerPagePushMessage. A match
 * needs the last path segment openinapp, target=flyer_page, and both catalogue_id and page
 * parameters, e.g. .../openinapp?target=flyer_page&catalogue_id=12&page=3.
 */
package it.caltetor.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import it.caltetor.android.home.HomeActivity;
import it.caltetor.android.notification.push_messages.FlyerPagePushMessage;

public class FlyerPageDeeplink implements DeepLink {

    private static final String DEEPLINK_ACTION_KEY = "target";

    public static final String DEEPLINK_CATALOGUE_ID_KEY = "catalogue_id";

    public static final String DEEPLINK_PAGE_KEY = "page";

    private static final String DEEPLINK_ACTION_VALUE = "flyer_page";

    private static final String OPEN_IN_APP = "openinapp";

    @Override
    public boolean canHandle(Uri url) {
        return (url != null)
                && (OPEN_IN_APP.equals(url.getLastPathSegment()))
                && (DEEPLINK_ACTION_VALUE.equals(url.getQueryParameter(DEEPLINK_ACTION_KEY)))
                && (url.getQueryParameter(DEEPLINK_CATALOGUE_ID_KEY) != null)
                && (url.getQueryParameter(DEEPLINK_PAGE_KEY) != null);
    }

    @Override
    public void handle(HomeActivity homeActivity, Uri url) {
        String catalogueId = url.getQueryParameter(DEEPLINK_CATALOGUE_ID_KEY);
        String page = url.getQueryParameter(DEEPLINK_PAGE_KEY);

        // The parameters are copied into an Intent with no component under the same keys, so
        // handling is passed on to FlyerPagePushMessage.handle. page is passed as the raw string.
        Intent intent = new Intent();
        intent.putExtra(FlyerPageDeeplink.DEEPLINK_CATALOGUE_ID_KEY, catalogueId);
        intent.putExtra(FlyerPageDeeplink.DEEPLINK_PAGE_KEY, page);

        new FlyerPagePushMessage().handle(homeActivity, intent);
    }

}
