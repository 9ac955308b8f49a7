package com.gartetro.iab;

/**
 * Told after each saved consent.
 */
public interface GartetroCMPChangeListener {
    void onConsentChanged();
}
