package it.caltetor.android.gdpr;

import android.content.Context;

import com.gartetro.iab.GartetroCMP;
import com.gartetro.iab.GartetroCMPConfig;
import com.gartetro.iab.internal.data.StorePreferences;

/**
 * Instance wrapper over the static GartetroCMP calls, so callers can be given a substitute without
 * touching static state.
 */
public class GartetroWrapper {
    public void initialize(Context context, GartetroCMPConfig config) {
        GartetroCMP.initialize(context, config);
    }

    public void clearData() {
        GartetroCMP.clearData();
    }

    public void acceptAllPreferences() {
        GartetroCMP.accept();
    }

    public void rejectPreferences() {
        GartetroCMP.reject();
    }

    /**
     * The returned type lives in the library's internal data package, so callers depend on that
     * class directly.
     */
    public StorePreferences getStorePreferences() {
        return GartetroCMP.getStorePreferences();
    }

    public void setStorePreferences(StorePreferences storePreferences) {
        GartetroCMP.setStorePreferences(storePreferences);
    }

    public boolean shouldGetConsent() {
        return GartetroCMP.shouldGetConsent();
    }

    /**
     * purpose is passed through unchecked; its numbering is whatever GartetroCMP expects.
     */
    public boolean isPurposeEnabled(int purpose) {
        return GartetroCMP.isPurposeEnabled(purpose);
    }
}
