package com.gartetro.iab.internal.platform;

/**
 * Where the SDK's HTTP requests deliver their responses.
 */
public interface RequestInterface {
    void getVendorListResult(String result);

    void getVendorListResultError(String result);

    void getUserPreferencesResult(String result);

    void getUserPreferencesResultError(String result);
}
