/*
 * Records a search with its query, a categories count, the applied filters and the user flow
 * source.
 */
package it.caltetor.android.analytics.events;

import java.util.HashMap;
import java.util.Map;

public class SearchEvent implements AnalyticsEvent {
    private final HashMap<String, Object> mAttributes;

    /**
     * Every value is kept as a String. For example, a count of 3 is stored as "3".
     */
    public SearchEvent(String searchQuery, int categoriesCount, String searchFilters, String userFlowSource) {
        mAttributes = new HashMap<>(4);
        // The query text goes under the key "string".
        mAttributes.put("string", searchQuery);
        // Concatenating with an empty string turns the int into its decimal text.
        mAttributes.put("categories count", categoriesCount + "");
        mAttributes.put("filters", searchFilters);
        mAttributes.put("user flow source", userFlowSource);
    }

    @Override
    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    @Override
    public String getName() {
        return "Search";
    }
}
