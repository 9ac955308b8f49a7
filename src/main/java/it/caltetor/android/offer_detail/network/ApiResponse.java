/*
 * Wraps a JSON response whose payload sits under its first top-level key. getRootJsonObject
 * unwraps that object, and getJsonArrayFrom reads a named array inside it.
 */
package it.caltetor.android.offer_detail.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

    protected JSONObject response;

    public ApiResponse(JSONObject response) {
        this.response = response;
    }

    protected JSONObject getRootJsonObject() throws JSONException {
        // Whichever key keys() returns first is taken as the root key.
        return this.response.getJSONObject((String) response.keys().next());
    }

    public JSONArray getJsonArrayFrom(String tag) throws JSONException {
        return getRootJsonObject().getJSONArray(tag);
    }
}
