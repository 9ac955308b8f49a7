/*
 * Attribute key strings that flyer events use in their attribute maps.
 */
package it.caltetor.android.analytics;

public class AnalyticsAttributes {

    public class Flyer {

        public final static String SUPPLIER_NAME = "supplier name";
        public final static String FLYER_NAME = "flyer name";

    }

}
