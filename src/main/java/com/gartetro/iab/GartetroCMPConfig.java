/*
 * Holds the settings the consent page is loaded with, set once through the nested Builder: each
 * builder setter stores one value and returns the same builder so calls can chain, and build
 * copies the collected values into a new config. Values never given to the builder keep Java
 * defaults, so siteId and cookiePolicyId are null, jsonResource is 0 and both flags are false. The
 * config has no setters, so a built one never changes.
 */
package com.gartetro.iab;

/**
 * What the consent page is loaded with: the site and cookie policy, the CS configuration JSON and
 * custom CSS (inline content, an asset file or a raw resource), and how the notice may be closed.
 */
public class GartetroCMPConfig {

    /**
     * Ten seconds, returned by getFatalErrorTimeout whatever the builder was given.
     */
    private static final int DEFAULT_FATAL_ERROR_TIMEOUT = 10000;

    private final String siteId;
    private final String cookiePolicyId;
    private final int jsonResource;
    private final boolean forceConsent;
    private final boolean preventDismissWhenLoaded;

    /**
     * Copies each builder field, so calling the builder again after build leaves a config already
     * built unchanged, and one builder can build several configs.
     */
    private GartetroCMPConfig(Builder builder) {
        siteId = builder.siteId;
        cookiePolicyId = builder.cookiePolicyId;
        jsonResource = builder.jsonResource;
        forceConsent = builder.forceConsent;
        preventDismissWhenLoaded = builder.preventDismissWhenLoaded;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getSiteId() {
        return siteId;
    }

    public String getCookiePolicyId() {
        return cookiePolicyId;
    }

    public boolean getForceConsent() {
        return forceConsent;
    }

    public String getJsonContent() {
        return null;
    }

    public String getJsonFile() {
        return null;
    }

    /**
     * 0 when the builder never set it; Android never assigns 0 as a resource id.
     */
    public int getJsonResource() {
        return jsonResource;
    }

    public String getCssContent() {
        return null;
    }

    public String getCssFile() {
        return null;
    }

    public int getCssResource() {
        return 0;
    }

    public boolean getAcceptIfDismissed() {
        return false;
    }

    public boolean getPreventDismissWhenLoaded() {
        return preventDismissWhenLoaded;
    }

    /**
     * Milliseconds the page has to report jsready before onFatalError.
     */
    public int getFatalErrorTimeout() {
        return DEFAULT_FATAL_ERROR_TIMEOUT;
    }

    public static class Builder {
        private String siteId;
        private String cookiePolicyId;
        private int jsonResource;
        private boolean forceConsent;
        private boolean preventDismissWhenLoaded;

        public Builder siteId(String siteId) {
            this.siteId = siteId;
            return this;
        }

        public Builder cookiePolicyId(String cookiePolicyId) {
            this.cookiePolicyId = cookiePolicyId;
            return this;
        }

        public Builder jsonResource(int jsonResource) {
            this.jsonResource = jsonResource;
            return this;
        }

        public Builder forceConsent(boolean forceConsent) {
            this.forceConsent = forceConsent;
            return this;
        }

        public Builder preventDismissWhenLoaded(boolean preventDismissWhenLoaded) {
            this.preventDismissWhenLoaded = preventDismissWhenLoaded;
            return this;
        }

        /**
         * Each call returns a new config from the builder's current values.
         */
        public GartetroCMPConfig build() {
            return new GartetroCMPConfig(this);
        }
    }
}
