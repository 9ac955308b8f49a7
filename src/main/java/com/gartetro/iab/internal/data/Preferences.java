/*
 * Maps the consent page's preferences JSON to plain public fields with Gson in both directions:
 * fromJson fills the fields by name and toJson writes them back. TCF2Data mirrors the nested
 * in-app TCData object, and its accessors step through the purpose, vendor and publisher objects,
 * returning null as soon as any object on the path is missing, so callers need not check each
 * level. Consents pairs a consents string with a legitimate-interests string, and Publisher adds
 * custom purposes and per-purpose restrictions to that pair.
 */
package com.gartetro.iab.internal.data;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;

/**
 * The preferences JSON the consent page expresses: a TCF v1 consent string, or a TCF v2 string
 * with its in-app TCData, or neither for a non-TCF consent.
 */
public class Preferences {
    /**
     * Gson instances are thread-safe, so one shared instance serves every fromJson and toJson
     * call.
     */
    private static final Gson GSON = new Gson();

    public String timestamp;
    public String preferenceId;
    /**
     * A JSON boolean here, while TCF2Data carries its own gdprApplies as a 0 or 1 int.
     */
    public boolean gdprApplies;
    public boolean googleAdsPersonalized;
    public String tcf;
    public String tcfv2;
    public TCF2Data tcfv2InAppTCData;

    /**
     * Returns null for null, empty or unparsable JSON.
     */
    public static Preferences fromJson(String json) {
        try {
            // Gson matches JSON keys to field names: unknown keys are skipped, and missing ones
            // leave fields at null, 0 or false.
            return GSON.fromJson(json, Preferences.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String toJson() {
        return GSON.toJson(this);
    }

    /**
     * The IAB in-app TCData: flags are 0 or 1, consents strings of '0' and '1', first id first.
     */
    public static class TCF2Data {
        public String tcString;
        public int tcfPolicyVersion;
        public int cmpId;
        public int cmpVersion;
        public int gdprApplies;
        public String publisherCC;
        public int purposeOneTreatment;
        public int useNonStandardStacks;
        /**
         * Boxed, unlike the other flags, so a JSON without this key leaves null instead of 0.
         */
        public Integer useNonStandardTexts;
        public String specialFeatureOptins;
        public String addtlConsent;
        public boolean enableAdvertiserConsentMode;
        public Consents purpose;
        public Consents vendor;
        public Publisher publisher;

        public String purposeConsents() {
            return purpose == null ? null : purpose.consents;
        }

        public String purposeLegitimateInterests() {
            return purpose == null ? null : purpose.legitimateInterests;
        }

        public String vendorConsents() {
            return vendor == null ? null : vendor.consents;
        }

        public String vendorLegitimateInterests() {
            return vendor == null ? null : vendor.legitimateInterests;
        }

        public String publisherConsents() {
            return publisher == null ? null : publisher.consents;
        }

        public String publisherLegitimateInterests() {
            return publisher == null ? null : publisher.legitimateInterests;
        }

        public String publisherCustomPurposes() {
            return publisher == null || publisher.customPurpose == null ? null : publisher.customPurpose.consents;
        }

        public String publisherCustomPurposesLegitimateInterests() {
            return publisher == null || publisher.customPurpose == null ? null : publisher.customPurpose.legitimateInterests;
        }

        /**
         * Purpose id to its restriction string, one digit a vendor.
         */
        public Map<String, String> publisherRestrictions() {
            return publisher == null ? null : publisher.restrictions;
        }
    }

    public static class Consents {
        public String consents;
        public String legitimateInterests;
    }

    /**
     * Inherits consents and legitimateInterests, so the publisher's own strings sit in the same
     * JSON object as customPurpose and restrictions.
     */
    public static class Publisher extends Consents {
        public Consents customPurpose;
        public Map<String, String> restrictions;
    }
}
