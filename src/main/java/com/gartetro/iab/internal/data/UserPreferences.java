package com.gartetro.iab.internal.data;

/**
 * Choices made in the app's own consent UI, kept until the server has saved them.
 */
public class UserPreferences {
    public int version;
    public String id;
    public String publisherPurposeRestrictions;
    public String vendorConsents;
    public String purposeConsents;
    public String specialFeatureOptins;
}
