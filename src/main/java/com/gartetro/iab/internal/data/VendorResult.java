package com.gartetro.iab.internal.data;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The parts of the IAB global vendor list that the SDK reads.
 */
public class VendorResult {
    public int gvlSpecificationVersion;

    /**
     * Unparsable or missing JSON gives an empty result.
     */
    public static VendorResult fromJson(String json) {
        VendorResult result = null;
        try {
            result = new Gson().fromJson(json, VendorResult.class);
        } catch (JsonParseException ignore) {
        }
        return result == null ? new VendorResult() : result;
    }
}
