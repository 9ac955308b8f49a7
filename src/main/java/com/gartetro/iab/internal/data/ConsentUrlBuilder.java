package com.gartetro.iab.internal.data;

import android.net.Uri;

import com.gartetro.iab.GartetroCMPConfig;
import com.gartetro.iab.storage.CMPStorage;

/**
 * The address of the consent page for a site and cookie policy; action, when not empty, tells the
 * page what to do on load (accept, reject).
 */
public class ConsentUrlBuilder {
    private static final String CONSENT_PAGE = "https://cdn.gartetro.com/cs/mobile/v2/index.html";

    public String buildUrl(GartetroCMPConfig config, CMPStorage storage, String action) {
        Uri.Builder builder = Uri.parse(CONSENT_PAGE).buildUpon()
                .appendQueryParameter("siteId", config.getSiteId())
                .appendQueryParameter("cookiePolicyId", config.getCookiePolicyId())
                .appendQueryParameter("forceConsent", String.valueOf(config.getForceConsent()));
        if (storage != null && storage.getGvlVersion() > 0) {
            builder.appendQueryParameter("gvlVersion", String.valueOf(storage.getGvlVersion()));
        }
        if (action != null && !action.isEmpty()) {
            builder.appendQueryParameter("action", action);
        }
        return builder.build().toString();
    }
}
