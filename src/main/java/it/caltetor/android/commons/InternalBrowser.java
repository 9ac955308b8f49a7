/*
 * Opens a URL in a Custom Tab whose toolbar and navigation bar are white, using the light color
 * scheme. Both builders are injected and reused on every call. Each call sets them to the same
 * values before building, so nothing from one open changes the next.
 */
package it.caltetor.android.commons;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;

import it.caltetor.android.R;

public class InternalBrowser {

    final CustomTabsIntent.Builder customTabIntentBuilder;
    final CustomTabColorSchemeParams.Builder customTabColorSchemeParamsBuilder;

    public InternalBrowser(CustomTabColorSchemeParams.Builder customTabColorSchemeParamsBuilder, CustomTabsIntent.Builder customTabIntentBuilder) {
        this.customTabColorSchemeParamsBuilder = customTabColorSchemeParamsBuilder;
        this.customTabIntentBuilder = customTabIntentBuilder;
    }

    /**
     * Resolves the white color from the given context on each call. ActivityNotFoundException from
     * launching is declared and passed on, so callers must handle the case where no app can show
     * the tab.
     */
    public void open(Context context, String url) throws ActivityNotFoundException {
        int toolbarColor = context.getResources().getColor(R.color.white);
        CustomTabColorSchemeParams params = customTabColorSchemeParamsBuilder
                .setToolbarColor(toolbarColor)
                .setNavigationBarColor(toolbarColor)
                .build();

        customTabIntentBuilder
                .setDefaultColorSchemeParams(params)
                .setColorScheme(CustomTabsIntent.COLOR_SCHEME_LIGHT)
                .build()
                .launchUrl(context, Uri.parse(url));
    }

}
