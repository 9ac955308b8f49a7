package com.gartetro.iab.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The IAB consent keys live in the app's default preferences, where ad SDKs read them. The consent
 * timestamp and the GVL version are shared by both versions of the store.
 */
public abstract class CMPStorage {
    private static final String CONSENT_TIMESTAMP = "GartetroCMP_ConsentTimestamp";
    private static final String GVL_VERSION = "GartetroCMP_GvlVersion";

    private final Context context;

    protected CMPStorage(Context context) {
        this.context = context.getApplicationContext();
    }

    protected SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public long getConsentTimestamp() {
        return getPreferences().getLong(CONSENT_TIMESTAMP, 0);
    }

    public void setConsentTimestamp(long timestamp) {
        getPreferences().edit().putLong(CONSENT_TIMESTAMP, timestamp).apply();
    }

    public int getGvlVersion() {
        return getPreferences().getInt(GVL_VERSION, 0);
    }

    public void setGvlVersion(int gvlVersion) {
        getPreferences().edit().putInt(GVL_VERSION, gvlVersion).apply();
    }

    /**
     * Removes the keys of this store, the consent timestamp among them.
     */
    public void clear() {
        SharedPreferences.Editor editor = getPreferences().edit().remove(CONSENT_TIMESTAMP);
        removeKeysStartingWith(editor, getKeyPrefix());
        editor.apply();
    }

    protected void removeKeysStartingWith(SharedPreferences.Editor editor, String prefix) {
        for (String key : getPreferences().getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
    }

    protected abstract String getKeyPrefix();
}
