/*
 * Writes the TCF v1 consent keys to the default preferences held by CMPStorage, each setter
 * committing its own edit asynchronously with apply. All keys share the IABConsent_ prefix, which
 * getKeyPrefix returns so that CMPStorage.clear removes every one of them.
 */
package com.gartetro.iab.storage;

import android.content.Context;

import com.gartetro.iab.model.SubjectToGdpr;

/**
 * The IAB TCF v1 (IABConsent_) keys.
 */
public class CMPStorageV1 extends CMPStorage {
    private static final String PREFIX = "IABConsent_";
    private static final String SUBJECT_TO_GDPR = PREFIX + "SubjectToGDPR";
    private static final String CONSENT_STRING = PREFIX + "ConsentString";
    private static final String PARSED_PURPOSE_CONSENTS = PREFIX + "ParsedPurposeConsents";
    private static final String PARSED_VENDOR_CONSENTS = PREFIX + "ParsedVendorConsents";
    private static final String GOOGLE_PERSONALIZED = PREFIX + "GooglePersonalized";

    public CMPStorageV1(Context context) {
        super(context);
    }

    @Override
    protected String getKeyPrefix() {
        return PREFIX;
    }

    public void setConsentString(String consentString) {
        getPreferences().edit().putString(CONSENT_STRING, consentString).apply();
    }

    public void setSubjectToGdpr(SubjectToGdpr subjectToGdpr) {
        // Stored as the enum's string value, "0" or "1", not as a boolean or an int.
        getPreferences().edit().putString(SUBJECT_TO_GDPR, subjectToGdpr.getValue()).apply();
    }

    /**
     * One '0' or '1' a purpose, purpose 1 first.
     */
    public void setPurposesString(String purposes) {
        getPreferences().edit().putString(PARSED_PURPOSE_CONSENTS, purposes).apply();
    }

    public String getPurposesString() {
        // Null when no purposes string is stored; GartetroCMP reads this only when the v2 purpose
        // consents are missing.
        return getPreferences().getString(PARSED_PURPOSE_CONSENTS, null);
    }

    /**
     * One '0' or '1' a vendor, vendor 1 first.
     */
    public void setVendorsString(String vendors) {
        getPreferences().edit().putString(PARSED_VENDOR_CONSENTS, vendors).apply();
    }

    public void setGooglePersonalized(boolean personalized) {
        // The only boolean key of this store; the others hold strings.
        getPreferences().edit().putBoolean(GOOGLE_PERSONALIZED, personalized).apply();
    }
}
