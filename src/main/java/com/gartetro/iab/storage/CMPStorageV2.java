/*
 * Writes the TCF v2 keys to the default preferences held by CMPStorage; each setter builds its key
 * from the IABTCF_ prefix and commits one value with apply. Ints, strings and one boolean keep
 * their own preference types, so a reader has to fetch each key with the getter of matching type.
 * getKeyPrefix returns the same prefix, so CMPStorage.clear removes every key written here, the
 * publisher restrictions included.
 */
package com.gartetro.iab.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The IAB TCF v2 (IABTCF_) keys, as the in-app TCData of the consent page gives them.
 */
public class CMPStorageV2 extends CMPStorage {
    private static final String PREFIX = "IABTCF_";
    private static final String PUBLISHER_RESTRICTIONS = PREFIX + "PublisherRestrictions";

    public CMPStorageV2(Context context) {
        super(context);
    }

    @Override
    protected String getKeyPrefix() {
        return PREFIX;
    }

    /**
     * Each setter opens and applies its own editor, so saving a full consent makes one apply per
     * key; apply updates memory at once and writes to disk later.
     */
    public void setPolicyVersion(int value) {
        getPreferences().edit().putInt(PREFIX + "PolicyVersion", value).apply();
    }

    public void setSdkId(int value) {
        getPreferences().edit().putInt(PREFIX + "CmpSdkID", value).apply();
    }

    public void setSdkVersion(int value) {
        getPreferences().edit().putInt(PREFIX + "CmpSdkVersion", value).apply();
    }

    public void setPublisherCC(String value) {
        getPreferences().edit().putString(PREFIX + "PublisherCC", value).apply();
    }

    public void setPurposeOneTreatment(int value) {
        getPreferences().edit().putInt(PREFIX + "PurposeOneTreatment", value).apply();
    }

    public void setNonStandardStack(int value) {
        getPreferences().edit().putInt(PREFIX + "UseNonStandardStacks", value).apply();
    }

    public void setNonStandardText(int value) {
        getPreferences().edit().putInt(PREFIX + "UseNonStandardTexts", value).apply();
    }

    public void setVendorsString(String value) {
        getPreferences().edit().putString(PREFIX + "VendorConsents", value).apply();
    }

    public void setVendorLegitimateInterestString(String value) {
        getPreferences().edit().putString(PREFIX + "VendorLegitimateInterests", value).apply();
    }

    public void setPurposesConsents(String value) {
        getPreferences().edit().putString(PREFIX + "PurposeConsents", value).apply();
    }

    public void setPurposeLegitimateInterest(String value) {
        getPreferences().edit().putString(PREFIX + "PurposeLegitimateInterests", value).apply();
    }

    public void setSpecialFeaturesOptIns(String value) {
        getPreferences().edit().putString(PREFIX + "SpecialFeaturesOptIns", value).apply();
    }

    public void setPublisherConsent(String value) {
        getPreferences().edit().putString(PREFIX + "PublisherConsent", value).apply();
    }

    public void setPublisherLegitimateInterest(String value) {
        getPreferences().edit().putString(PREFIX + "PublisherLegitimateInterests", value).apply();
    }

    public void setPublisherCustomPurposes(String value) {
        getPreferences().edit().putString(PREFIX + "PublisherCustomPurposesConsents", value).apply();
    }

    public void setPublisherCustomPurposesLegitimateInterest(String value) {
        getPreferences().edit().putString(PREFIX + "PublisherCustomPurposesLegitimateInterests", value).apply();
    }

    public void setConsentString(String value) {
        getPreferences().edit().putString(PREFIX + "TCString", value).apply();
    }

    public void setGdprApplies(int value) {
        // An int here, while the v1 store keeps SubjectToGDPR as a string.
        getPreferences().edit().putInt(PREFIX + "gdprApplies", value).apply();
    }

    public void setAddtlConsent(String value) {
        getPreferences().edit().putString(PREFIX + "AddtlConsent", value).apply();
    }

    public void setAdvertiserConsentMode(boolean value) {
        getPreferences().edit().putBoolean(PREFIX + "EnableAdvertiserConsentMode", value).apply();
    }

    public String getPurposesConsents() {
        // Null when no v2 purpose consents are stored; GartetroCMP then falls back to the v1
        // purposes string.
        return getPreferences().getString(PREFIX + "PurposeConsents", null);
    }

    /**
     * One key a purpose, IABTCF_PublisherRestrictions{purpose id}; those of an earlier consent are
     * removed first.
     */
    public void setPublisherRestrictions(Map<String, String> restrictions) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // The removals and the puts share one editor, and an editor always applies removals before
        // puts, whatever order they were called in. For example, with stored keys
        // IABTCF_PublisherRestrictions1 and IABTCF_PublisherRestrictions3 and a new map {"1":
        // "012"}, the key for 3 is removed and the key for 1 becomes "012".
        removeKeysStartingWith(editor, PUBLISHER_RESTRICTIONS);
        // A null map only clears the earlier keys.
        if (restrictions != null) {
            for (Map.Entry<String, String> entry : restrictions.entrySet()) {
                editor.putString(PUBLISHER_RESTRICTIONS + entry.getKey(), entry.getValue());
            }
        }
        // One apply covers the removals and the puts together, so readers of the in-memory
        // preferences never see the old keys gone before the new ones are in.
        editor.apply();
    }
}
