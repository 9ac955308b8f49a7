/*
 * Lets an app react to the consent page with one method for each event; all but onPopupClosed take
 * a single string parameter.
 */
package com.gartetro.iab;

/**
 * Events of the consent page, registered through GartetroCMPInternal.registerCallback.
 */
public interface GartetroCMPCallback {
    void onPopupClosed();

    void onReady(String param);

    void onStartupFailed(String param);

    void onFatalError(String param);

    void onPreferenceExpressed(String param);

    void onError(String param);

    void onBannerShown(String param);

    void on2ndLayerShown(String param);
}
