package com.gartetro.iab.internal.platform;

import com.gartetro.iab.internal.data.VendorResult;

/**
 * An app's own consent UI, told the outcome of GartetroApiClient's requests.
 */
public interface CustomUIListener {
    void getVendorListResult(VendorResult vendorResult);

    void getVendorListResultError(String error);

    void getUserPreferencesResult();

    void getUserPreferencesResultError(String error);
}
