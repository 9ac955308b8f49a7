/*
 * Holds the process-wide static state of the consent SDK: the application context and private
 * storage set by initialize, the registered callbacks and change listeners, and a
 * store-preferences JSON kept only in memory. initialize must run before any method that reads the
 * context or private storage. Before that, the guarded accessors near the end return a default or
 * do nothing. saveConsent parses the preferences JSON and writes it to the v1 or v2 consent
 * storage, or clears both. It then keeps the raw JSON, clears three pending tasks and notifies
 * change listeners. getJsonConfig and getCustomStyle choose configuration text for the consent
 * page.
 */
package com.gartetro.iab.internal;

import android.content.Context;
import android.util.Log;

import com.gartetro.iab.GartetroCMPCallback;
import com.gartetro.iab.GartetroCMPChangeListener;
import com.gartetro.iab.GartetroCMPConfig;
import com.gartetro.iab.internal.data.ConsentStringDecoder;
import com.gartetro.iab.internal.data.Preferences;
import com.gartetro.iab.internal.storage.InternalCMPStorage;
import com.gartetro.iab.internal.tasks.SetStorePreferencesTask;
import com.gartetro.iab.internal.utils.AssetReader;
import com.gartetro.iab.model.SubjectToGdpr;
import com.gartetro.iab.storage.CMPStorageV1;
import com.gartetro.iab.storage.CMPStorageV2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

public class GartetroCMPInternal {
    /**
     * Public because the web view delegate iterates it directly to fan out page events. Only the
     * keys matter; registerCallback stores true. As a plain HashMap it holds each callback until
     * unregisterCallback removes it.
     */
    public static final Map<GartetroCMPCallback, Boolean> callbacks = new HashMap<>();
    /**
     * Weak keys let a listener that nothing else references drop out without unregistering. The
     * listeners are notified only at the end of saveConsent.
     */
    private static final Map<GartetroCMPChangeListener, Boolean> changeListeners = new WeakHashMap<>();
    private static Context applicationContext;
    private static InternalCMPStorage privateStorage;
    /**
     * Not persisted. The delegate reads it when the page reports csready while the
     * store-preferences task is pending.
     */
    private static String storePreferencesJson;

    /**
     * Keeps the application context rather than the caller's, so a short-lived activity passed in
     * is not held by these statics.
     */
    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
        privateStorage = new InternalCMPStorage(context.getApplicationContext());
    }

    /**
     * Precedence: inline content when non-empty, then the asset file, then the raw resource when
     * its id is not 0, otherwise null. For example, a config with empty inline content and a file
     * name reads the file. The delegate splices the result unquoted into
     * window.setCSConfiguration(...), so a null result becomes the script literal null.
     */
    public static String getJsonConfig(GartetroCMPConfig cmpConfig) {
        AssetReader assetReader = new AssetReader(applicationContext);

        if (cmpConfig.getJsonContent() != null && cmpConfig.getJsonContent().length() > 0) {
            return cmpConfig.getJsonContent().replaceAll("[\r\n]", " ");

        } else if (cmpConfig.getJsonFile() != null) {
            return assetReader.loadFile(cmpConfig.getJsonFile()).replaceAll("[\r\n]", " ");

        } else if (cmpConfig.getJsonResource() != 0) {
            return assetReader.loadRawResource(cmpConfig.getJsonResource());
        }
        return null;
    }

    /**
     * Same precedence as getJsonConfig. The result goes inside a single-quoted JavaScript literal
     * in injectStyle, where a raw line break would end the literal, so line breaks become spaces
     * on every path.
     */
    public static String getCustomStyle(GartetroCMPConfig cmpConfig) {
        AssetReader assetReader = new AssetReader(applicationContext);

        if (cmpConfig.getCssContent() != null && cmpConfig.getCssContent().length() > 0) {
            return cmpConfig.getCssContent().replaceAll("[\r\n]", " ");

        } else if (cmpConfig.getCssFile() != null) {
            return assetReader.loadFile(cmpConfig.getCssFile()).replaceAll("[\r\n]", " ");

        } else if (cmpConfig.getCssResource() != 0) {
            return assetReader.loadRawResource(cmpConfig.getCssResource()).replaceAll("[\r\n]", " ");
        }
        return null;

    }

    /**
     * Only reached when preferences.tcf is non-empty. The vendor and purpose strings are decoded
     * from that same consent string, and gdprApplies is mapped onto the SubjectToGdpr enum.
     */
    private static void saveConsentV1(Preferences preferences, long timestamp) {
        Log.d("GartetroIAB", "Saving consent v1");

        ConsentStringDecoder decoder = new ConsentStringDecoder(preferences.tcf);

        CMPStorageV1 oldStorage = new CMPStorageV1(applicationContext);
        oldStorage.setGooglePersonalized(preferences.googleAdsPersonalized);
        oldStorage.setVendorsString(decoder.getVendors());
        oldStorage.setPurposesString(decoder.getPurposes());
        oldStorage.setConsentString(preferences.tcf);
        oldStorage.setSubjectToGdpr(preferences.gdprApplies ? SubjectToGdpr.GDPREnabled : SubjectToGdpr.GDPRDisabled);
        oldStorage.setConsentTimestamp(timestamp);

        Log.d("GartetroIAB", "Consent saved with v1 string: " + preferences.tcf + ", googleADsPersonalized: " + preferences.googleAdsPersonalized);
    }

    /**
     * Copies the in-app TC data into v2 storage. The bit-string fields come from methods on
     * TCF2Data, while the flags and identifiers come from its fields.
     */
    private static void saveConsentV2(Preferences.TCF2Data tcfv2InAppTCData, long timestamp) {
        Log.d("GartetroIAB", "Saving consent v2");

        CMPStorageV2 v2Storage = new CMPStorageV2(applicationContext);
        v2Storage.setPolicyVersion(tcfv2InAppTCData.tcfPolicyVersion);
        v2Storage.setSdkId(tcfv2InAppTCData.cmpId);
        v2Storage.setSdkVersion(tcfv2InAppTCData.cmpVersion);
        v2Storage.setPublisherCC(tcfv2InAppTCData.publisherCC);
        v2Storage.setPurposeOneTreatment(tcfv2InAppTCData.purposeOneTreatment);
        v2Storage.setNonStandardStack(tcfv2InAppTCData.useNonStandardStacks);
        // With no non-standard-texts value, the non-standard-stacks flag is stored in its place.
        if (tcfv2InAppTCData.useNonStandardTexts == null) {
            v2Storage.setNonStandardText(tcfv2InAppTCData.useNonStandardStacks);
        } else {
            v2Storage.setNonStandardText(tcfv2InAppTCData.useNonStandardTexts);
        }
        v2Storage.setVendorsString(tcfv2InAppTCData.vendorConsents());
        v2Storage.setVendorLegitimateInterestString(tcfv2InAppTCData.vendorLegitimateInterests());
        v2Storage.setPurposesConsents(tcfv2InAppTCData.purposeConsents());
        v2Storage.setPurposeLegitimateInterest(tcfv2InAppTCData.purposeLegitimateInterests());
        v2Storage.setSpecialFeaturesOptIns(tcfv2InAppTCData.specialFeatureOptins);
        v2Storage.setPublisherConsent(tcfv2InAppTCData.publisherConsents());
        v2Storage.setPublisherLegitimateInterest(tcfv2InAppTCData.publisherLegitimateInterests());
        v2Storage.setPublisherCustomPurposes(tcfv2InAppTCData.publisherCustomPurposes());
        v2Storage.setPublisherCustomPurposesLegitimateInterest(tcfv2InAppTCData.publisherCustomPurposesLegitimateInterests());
        v2Storage.setPublisherRestrictions(tcfv2InAppTCData.publisherRestrictions());
        v2Storage.setConsentString(tcfv2InAppTCData.tcString);
        v2Storage.setGdprApplies(tcfv2InAppTCData.gdprApplies);
        v2Storage.setConsentTimestamp(timestamp);
        v2Storage.setAddtlConsent(tcfv2InAppTCData.addtlConsent);
        v2Storage.setAdvertiserConsentMode(tcfv2InAppTCData.enableAdvertiserConsentMode);
        Log.d("GartetroIAB", "Consent saved with v2 string: " + tcfv2InAppTCData.tcString);
    }

    /**
     * Used when the preferences carry neither consent string or the JSON did not parse. Both
     * storages are emptied, so no earlier TCF values remain, and only the timestamp is written
     * back to v2.
     */
    private static void saveNonTcfConsent(Preferences preferences, long timestamp) {
        CMPStorageV1 oldStorage = new CMPStorageV1(applicationContext);
        oldStorage.clear();

        CMPStorageV2 v2Storage = new CMPStorageV2(applicationContext);
        v2Storage.clear();
        v2Storage.setConsentTimestamp(timestamp);
    }

    /**
     * Order matters. The consent storages are written before the raw JSON and the pending flags,
     * and listeners run last, so a listener that reads storage sees the new values. A v1 string
     * wins when both strings are present. A v2 string without in-app TC data falls through to the
     * non-TCF path.
     */
    public static void saveConsent(String preferencesJson, long time) {
        Log.d("GartetroIAB", "saveConsent");

        // the given time is used unless the preferences carry a parsable timestamp
        long timestamp = time;
        Preferences preferences = Preferences.fromJson(preferencesJson);

        // A timestamp in the pattern below, including milliseconds, replaces time. A missing,
        // empty or unparsable one leaves time as passed.
        if (preferences != null && preferences.timestamp != null && !preferences.timestamp.equals("")) {
            try {
                // The page writes UTC times, so the text is read in UTC. parse ignores trailing
                // text, e.g. a "Z" suffix. On failure the passed-in time is kept.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = dateFormat.parse(preferences.timestamp);
                timestamp = date.getTime();
            } catch (ParseException e) {
            }
        }

        // A null result from fromJson lands in the final else branch.
        if (preferences != null && preferences.tcf != null && !preferences.tcf.isEmpty()) {
            saveConsentV1(preferences, timestamp);
        } else if (preferences != null && preferences.tcfv2 != null && !preferences.tcfv2.isEmpty() && preferences.tcfv2InAppTCData != null) {
            saveConsentV2(preferences.tcfv2InAppTCData, timestamp);
        } else {
            saveNonTcfConsent(preferences, timestamp);
        }

        // Stores the JSON text as received, not re-serialized. A delegate built later reads it and
        // passes it to the page through window.setPreference.
        privateStorage.setPreferencesJson(preferencesJson);

        //reset pending tasks for accept, reject and setstorepreferences
        privateStorage.setPendingTask("ACCEPT", false);
        privateStorage.setPendingTask("REJECT", false);
        privateStorage.setPendingTask(SetStorePreferencesTask.NAME, false);
        // Runs on the caller's thread, after every storage write above.
        for (GartetroCMPChangeListener changeListener : changeListeners.keySet()) {
            changeListener.onConsentChanged();
        }
    }

    //update saved preferences json with preferenceId
    public static void setCplSaved(String preferenceId) {
        // Removes a literal ,"saving":true fragment before parsing, then sets the id and
        // re-serializes. If parsing or serializing throws, the stripped text is still saved,
        // without the id.
        String preferencesJson = privateStorage.getPreferencesJson().replace(",\"saving\":true","");
        try {
            Preferences preferences = Preferences.fromJson(preferencesJson);
            preferences.preferenceId = preferenceId;
            preferencesJson = preferences.toJson();
        } catch (Exception e) { }
        privateStorage.setPreferencesJson(preferencesJson);
    }

    public static void registerChangeListener(GartetroCMPChangeListener changeListener) {
        changeListeners.put(changeListener, true);
    }

    public static void unregisterChangeListener(GartetroCMPChangeListener changeListener) {
        changeListeners.remove(changeListener);
    }

    public static void registerCallback(GartetroCMPCallback callback) {
        callbacks.put(callback, true);
    }

    public static void unregisterCallback(GartetroCMPCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Empties v1, v2 and private storage. The in-memory store-preferences JSON, the callbacks and
     * the listeners are left untouched.
     */
    public static void clearData() {
        CMPStorageV1 oldStorage = new CMPStorageV1(applicationContext);
        oldStorage.clear();

        CMPStorageV2 v2Storage = new CMPStorageV2(applicationContext);
        v2Storage.clear();

        privateStorage.clearData();
        Log.d("GartetroIAB", "Data cleared");
    }

    /**
     * Does nothing before initialize, like the other accessors that check privateStorage.
     */
    public static void setPendingTask(String taskName, boolean status) {
        if ( privateStorage == null ) {
            return;
        }
        privateStorage.setPendingTask(taskName, status);
    }

    public static boolean getConsentShown() {
        if ( privateStorage == null ) {
            return false;
        }
        return privateStorage.getConsentShown();
    }

    public static void setConsentShown(boolean status) {
        if ( privateStorage == null ) {
            return;
        }
        privateStorage.setConsentShown(status);
    }

    public static Preferences getPreferencesObj() {
        if ( privateStorage == null ) {
            return null;
        }
        return privateStorage.getPreferencesObj();
    }

    public static boolean getPendingTask(String taskName) {
        if ( privateStorage == null ) {
            return false;
        }
        return privateStorage.getPendingTask(taskName);
    }

    public static boolean hasPreferencesJson() {
        return !privateStorage.getPreferencesJson().isEmpty();
    }

    public static String getPreferencesJson() {
        return privateStorage.getPreferencesJson();
    }

    /**
     * Returns whatever was last set, or null. Nothing in this class clears it, clearData included.
     */
    public static String getStorePreferencesJson() {
        return storePreferencesJson;
    }

    public static void setStorePreferencesJson(String storePreferencesJson) {
        GartetroCMPInternal.storePreferencesJson = storePreferencesJson;
    }
}
