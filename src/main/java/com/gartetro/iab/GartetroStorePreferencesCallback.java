package com.gartetro.iab;

/**
 * Outcome of a setStorePreferences request.
 */
public interface GartetroStorePreferencesCallback {
    void success();

    void failure(String error);
}
