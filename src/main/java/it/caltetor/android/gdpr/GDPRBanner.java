package it.caltetor.android.gdpr;

import android.content.Context;

import com.gartetro.iab.GartetroCMPConfig;

import it.caltetor.android.R;

/**
 * Calls go through GartetroWrapper rather than GartetroCMP directly, so the static consent calls can
 * be replaced by passing another wrapper.
 */
public class GDPRBanner {

    private final GartetroWrapper gartetroWrapper;

    public GDPRBanner(GartetroWrapper gartetroWrapper) {
        this.gartetroWrapper = gartetroWrapper;
    }

    /**
     * The builder comes from the caller; the values set below are applied on top of whatever it
     * already holds.
     */
    public void initialize(Context context, GartetroCMPConfig.Builder configBuilder) {
        GartetroCMPConfig config = configBuilder.siteId("YOUR_GARTETRO_SITE_ID")
                                         .cookiePolicyId("YOUR_GARTETRO_COOKIE_POLICY_ID")
                                         .jsonResource(R.raw.gartetro_config_file)
                                         .forceConsent(true)
                                         .preventDismissWhenLoaded(true)
                                         .build();
        gartetroWrapper.initialize(context, config);
    }
}
