/*
 * Contract for a URL handler: canHandle tests a Uri, handle acts on it.
 */
package it.caltetor.android.deeplink;

import android.net.Uri;

import it.caltetor.android.home.HomeActivity;

public interface DeepLink {

    boolean canHandle(Uri url);

    void handle(HomeActivity homeActivity, Uri url);

}
