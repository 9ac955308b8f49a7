package com.gartetro.iab.internal.data;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Purposes set by the app itself, purpose id to consent, that the page stores with
 * setStorePreferences.
 */
public class StorePreferences {
    public Map<String, Boolean> purposes = new HashMap<>();

    public String toJson() {
        return new Gson().toJson(this);
    }
}
