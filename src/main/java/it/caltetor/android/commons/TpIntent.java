/*
 * Holds the broadcast action names used for refreshing screens, and the extra keys that carry
 * filter values in intents.
 */
package it.caltetor.android.commons;

public class TpIntent {
    public static String INTENT_ACTION_REFRESH_UI = "RefreshUI";
    public static String INTENT_ACTION_UPDATE_DATA = "UpdateUI";

    public static final String EXTRA_FILTER_CATEGORY = "filterCategory";
    public static final String EXTRA_FILTER_MIN_PRICE = "minPrice";
    public static final String EXTRA_FILTER_MAX_PRICE = "maxPrice";

}
