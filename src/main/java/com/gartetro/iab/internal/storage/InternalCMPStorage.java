/*
 * Keeps CMP state in the app's default SharedPreferences: a flag for whether consent was shown, a
 * preferences JSON string, and one pending flag per task, keyed by a prefix plus the task name.
 * Writes use apply, so reads in the same process see the new values at once, while the disk write
 * finishes later. clearData removes all three kinds of key in a single editor commit.
 */
package com.gartetro.iab.internal.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gartetro.iab.internal.data.Preferences;

import java.util.Map;

public class InternalCMPStorage {
    private final static String CONSENT_SHOWN = "GartetroCMP_ConsentShown";
    private final static String PREFERENCES_JSON = "GartetroCMP_Preferences";
    private final static String PENDING_TASK_PREFIX = "GartetroCMP_PendingTask_";


    private final Context context;


    public InternalCMPStorage(final Context context) {
        // The application context is kept so that this object never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    private SharedPreferences getPreferences() {
        // These are the app's default preferences, shared with the app. Every key here carries the
        // GartetroCMP_ prefix to keep them apart.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getConsentShown() {
        return getPreferences().getBoolean(CONSENT_SHOWN, false);
    }

    public void setConsentShown(boolean isShown) {
        getPreferences().edit().putBoolean(CONSENT_SHOWN, isShown).apply();
    }

    /**
     * For example, task name "SETSTOREPREFERENCES" is stored under
     * "GartetroCMP_PendingTask_SETSTOREPREFERENCES". A task that was never set reads back as
     * false.
     */
    public void setPendingTask(String taskName, boolean pending) {
        getPreferences().edit().putBoolean(PENDING_TASK_PREFIX + taskName, pending).apply();
    }

    public boolean getPendingTask(String taskName) {
        return getPreferences().getBoolean(PENDING_TASK_PREFIX + taskName, false);
    }

    public String getPreferencesJson() {
        return getPreferences().getString(PREFERENCES_JSON, "");
    }

    public void setPreferencesJson(final String json) {
        getPreferences().edit().putString(PREFERENCES_JSON, json).apply();
    }

    /**
     * Returns null when nothing is stored, when the stored value is empty, or when parsing throws,
     * so callers must handle null.
     */
    public Preferences getPreferencesObj() {
        try {
            String jsonPrefs = getPreferences().getString(PREFERENCES_JSON, "");
            if (jsonPrefs != null && !jsonPrefs.isEmpty()) {
                return Preferences.fromJson(jsonPrefs);
            }
        } catch (Exception ignore) {
        }

        return null;
    }

    public void clearData() {

        SharedPreferences.Editor prefs = getPreferences().edit();
        prefs.remove(CONSENT_SHOWN);
        prefs.remove(PREFERENCES_JSON);
        // Task names are not known here, so every current key is scanned for the prefix. The
        // removals are staged on the same editor and applied together with the two fixed keys.
        for (Map.Entry<String, ?> entry : getPreferences().getAll().entrySet()) {
            if (entry.getKey() != null && entry.getKey().startsWith(PENDING_TASK_PREFIX)) {
                prefs.remove(entry.getKey());
            }
        }
        prefs.apply();
    }

}
