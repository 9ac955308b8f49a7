/*
 * Pairs each choice with the string written to storage: "0" when GDPR does not apply, "1" when it
 * does.
 */
package com.gartetro.iab.model;

/**
 * The IAB v1 IABConsent_SubjectToGDPR values.
 */
public enum SubjectToGdpr {
    GDPRDisabled("0"),
    GDPREnabled("1");

    private final String value;

    SubjectToGdpr(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
