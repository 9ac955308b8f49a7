/*
 * Connects the two asynchronous requests to a single listener: getVendorList starts a
 * VendorListRequest and setUserPreferences starts a UserPreferencesRequest, each with this object
 * as delegate, so their results come back through the RequestInterface callbacks below. A vendor
 * list result is parsed, its GVL specification version is written to storage, and then it is
 * passed to the listener. A preferences result saves the returned consent string together with the
 * UserPreferences held from the call. listener must be set before any result arrives, because
 * every callback calls it directly.
 */
package com.gartetro.iab.internal.platform;

import com.gartetro.iab.GartetroCMP;
import com.gartetro.iab.internal.data.UserPreferences;
import com.gartetro.iab.internal.data.VendorResult;

import org.json.JSONObject;

public class GartetroApiClient implements RequestInterface {

    private UserPreferences userPreferences;
    public CustomUIListener listener = null;

    /**
     * Only the first id is used, so getVendorList(42) asks for "42". With no ids, the empty string
     * makes the request fetch the default list.
     */
    public void getVendorList(int... id) {
        VendorListRequest vendorListRequest = new VendorListRequest(this);

        if (id.length != 0) {
            vendorListRequest.execute(String.valueOf(id[0]));
        } else {
            vendorListRequest.execute("");
        }
    }

    @Override
    public void getVendorListResult(String result) {
        VendorResult vendorResult = VendorResult.fromJson(result);

        // The JSON is parsed before this check, but when storage is missing the version is not
        // stored and the listener gets only the error.
        if (GartetroCMP.getStorage() == null) {
            listener.getVendorListResultError("Storage in null in get vendor list response");
            return;
        }
        GartetroCMP.getStorage().setGvlVersion(vendorResult.gvlSpecificationVersion);
        listener.getVendorListResult(vendorResult);
    }

    @Override
    public void getVendorListResultError(String result) {
        listener.getVendorListResultError(result);
    }


    public void setUserPreferences(JSONObject requestParams, UserPreferences userPreferences) {
        // This is stored before the request starts so that getUserPreferencesResult can copy its
        // fields. A second call made before the first result arrives replaces it.
        this.userPreferences = userPreferences;
        new UserPreferencesRequest(requestParams, this).execute();
    }

    @Override
    public void getUserPreferencesResult(String result) {
        // Bad JSON, a missing "result" key or a null userPreferences all reach the catch, so the
        // listener gets the error callback and not the success one.
        try {
            JSONObject resultJson = new JSONObject(result);
            GartetroCMP.saveConsent(resultJson.getString("result"), System.currentTimeMillis());
            GartetroCMP.saveCustomUiData(this.userPreferences.version, this.userPreferences.id,
                    this.userPreferences.publisherPurposeRestrictions, this.userPreferences.vendorConsents, this.userPreferences.purposeConsents, this.userPreferences.specialFeatureOptins);
            listener.getUserPreferencesResult();

        } catch (Throwable throwable) {
            listener.getUserPreferencesResultError("Error in saving consent in get User Preferences: " + throwable.getLocalizedMessage());
        }
    }

    @Override
    public void getUserPreferencesResultError(String result) {
        listener.getUserPreferencesResultError(result);
    }

}
