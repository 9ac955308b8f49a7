package com.gartetro.iab;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.gartetro.iab.internal.GartetroCMPInternal;
import com.gartetro.iab.internal.client.ConsentClient;
import com.gartetro.iab.internal.data.ConsentUrlBuilder;
import com.gartetro.iab.internal.data.StorePreferences;
import com.gartetro.iab.internal.tasks.SetStorePreferencesTask;
import com.gartetro.iab.internal.utils.DateUtil;
import com.gartetro.iab.storage.CMPStorage;
import com.gartetro.iab.storage.CMPStorageV1;
import com.gartetro.iab.storage.CMPStorageV2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The consent SDK's entry point. Accept, reject and store-preferences requests mark their pending
 * task and load the consent page, which answers through the page bridge; the answer is saved by
 * GartetroCMPInternal.saveConsent.
 */
public class GartetroCMP {
    private static final String CUSTOM_UI_DATA = "GartetroCMP_CustomUiData";

    private static Context applicationContext;
    private static GartetroCMPConfig config;
    /**
     * The page of the last request, kept until the next one so that it can still answer.
     */
    private static ConsentClient consentClient;
    private static SetStorePreferencesTask storePreferencesTask;

    public static void initialize(Context context, GartetroCMPConfig cmpConfig) {
        applicationContext = context.getApplicationContext();
        config = cmpConfig;
        GartetroCMPInternal.initialize(context);
    }

    public static CMPStorage getStorage() {
        return applicationContext == null ? null : new CMPStorageV2(applicationContext);
    }

    public static void clearData() {
        GartetroCMPInternal.clearData();
    }

    public static void accept() {
        loadConsentPage("ACCEPT", "accept");
    }

    public static void reject() {
        loadConsentPage("REJECT", "reject");
    }

    private static void loadConsentPage(String task, String action) {
        GartetroCMPInternal.setPendingTask(task, true);
        consentClient = new ConsentClient(applicationContext, config);
        consentClient.get(new ConsentUrlBuilder().buildUrl(config, getStorage(), action), new ConsentClient.Callback() {
            @Override
            public void receivedConsent(String param) {
                GartetroCMPInternal.saveConsent(param, System.currentTimeMillis());
            }

            @Override
            public void cplSaved(String param) {
                GartetroCMPInternal.setCplSaved(param);
            }

            @Override
            public void onError(String error) {
                Log.d("GartetroIAB", "Error on " + action + " url: " + error);
            }
        });
    }

    /**
     * The purposes of the saved consent, to be changed and handed back to setStorePreferences.
     */
    public static StorePreferences getStorePreferences() {
        StorePreferences storePreferences = new StorePreferences();
        String purposes = getPurposesString();
        for (int i = 0; purposes != null && i < purposes.length(); i++) {
            storePreferences.purposes.put(String.valueOf(i + 1), purposes.charAt(i) == '1');
        }
        return storePreferences;
    }

    public static void setStorePreferences(StorePreferences storePreferences) {
        GartetroCMPInternal.setStorePreferencesJson(storePreferences.toJson());
        GartetroCMPInternal.setPendingTask(SetStorePreferencesTask.NAME, true);
        storePreferencesTask = new SetStorePreferencesTask(applicationContext, config, getStorage());
        storePreferencesTask.execute(task -> Log.d("GartetroIAB", "Store preferences task finished"));
    }

    /**
     * True while no consent is saved, or when the configuration's dates invalidate the saved one.
     */
    public static boolean shouldGetConsent() {
        return !GartetroCMPInternal.hasPreferencesJson()
                || shouldGetConsentForInvalidateConsentBefore()
                || shouldGetConsentForInvalidateConsentInterval();
    }

    /**
     * The CS configuration's "invalidateConsentBefore" date: a consent from an earlier day is
     * asked again.
     */
    public static boolean shouldGetConsentForInvalidateConsentBefore() {
        JSONObject configuration = getCSConfiguration();
        String invalidateDate = configuration == null ? null : configuration.optString("invalidateConsentBefore", null);
        return invalidateDate != null
                && DateUtil.compareInvalidateDateWithConsentTimestamp(invalidateDate, getStorage().getConsentTimestamp());
    }

    /**
     * The CS configuration's "invalidateConsentInterval" {transitionDate, invalidateDate}: a
     * consent from a day strictly between the two is asked again.
     */
    public static boolean shouldGetConsentForInvalidateConsentInterval() {
        JSONObject configuration = getCSConfiguration();
        JSONObject interval = configuration == null ? null : configuration.optJSONObject("invalidateConsentInterval");
        return interval != null
                && DateUtil.compareInvalidateDateWithConsentTimestamp(interval.optString("transitionDate"),
                interval.optString("invalidateDate"), getStorage().getConsentTimestamp());
    }

    private static JSONObject getCSConfiguration() {
        if (config == null) {
            return null;
        }
        String json = GartetroCMPInternal.getJsonConfig(config);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Purpose ids start at 1. The TCF v2 consent is read first, then the v1 one.
     */
    public static boolean isPurposeEnabled(int purpose) {
        String purposes = getPurposesString();
        return purposes != null && purpose >= 1 && purpose <= purposes.length() && purposes.charAt(purpose - 1) == '1';
    }

    private static String getPurposesString() {
        if (applicationContext == null) {
            return null;
        }
        String purposes = new CMPStorageV2(applicationContext).getPurposesConsents();
        return purposes != null ? purposes : new CMPStorageV1(applicationContext).getPurposesString();
    }

    public static void saveConsent(String preferencesJson, long time) {
        GartetroCMPInternal.saveConsent(preferencesJson, time);
    }

    /**
     * Keeps the choices a custom consent UI sent, so that it can show them again.
     */
    public static void saveCustomUiData(int version, String id, String publisherPurposeRestrictions,
                                        String vendorConsents, String purposeConsents, String specialFeatureOptins) {
        try {
            String data = new JSONObject()
                    .put("version", version)
                    .put("id", id)
                    .put("publisherPurposeRestrictions", publisherPurposeRestrictions)
                    .put("vendorConsents", vendorConsents)
                    .put("purposeConsents", purposeConsents)
                    .put("specialFeatureOptins", specialFeatureOptins)
                    .toString();
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putString(CUSTOM_UI_DATA, data).apply();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
