/*
 * Reads the search-result payload under the root object: a category list, the total hit count and
 * a subclass-defined list of offers.
 */
package it.caltetor.android.offer_detail.network;

import it.caltetor.android.models.Category;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchApiResponse<E> extends ApiResponse {

    public SearchApiResponse(JSONObject response) {
        super(response);
    }

    public Category[] getCategories() throws JSONException {
        final JSONObject rootJsonObject = getRootJsonObject();
        final LinkedList<Category> categories = new LinkedList<>();

        // A general category id of "-1" adds no general entry. Otherwise the general entry comes
        // first, counted with the overall total. For example, categoryid "12" with total 40 yields
        // an entry with count 40 and id "12".
        final String generalCategoryId = rootJsonObject.getString("categoryid");
        if (!generalCategoryId.equals("-1")) {
            final String name = getRootJsonObject().getString("categoryname");
            categories.add(new Category(name, rootJsonObject.getInt("total"), generalCategoryId));
        }

        // The "category" array is optional. Each element adds its name, offer count and id, in
        // array order, after any general entry.
        if (rootJsonObject.has("category")) {
            final JSONArray categoryArray = rootJsonObject.getJSONArray("category");
            for (int i = 0; i < categoryArray.length(); i++) {
                final JSONObject categoryObject = categoryArray.getJSONObject(i);
                categories.add(new Category(categoryObject.getString("name"), categoryObject.getInt("offers"), categoryObject.getString("id")));
            }
        }
        return categories.toArray(new Category[]{});
    }



    protected JSONArray getJsonArray(String tag) throws JSONException {
        return getJsonArrayFrom(tag);
    }

    public abstract ArrayList<E> getOffers() throws JSONException;

    public int getTotalCount() {
        try {
            return getRootJsonObject().getInt("total");
        } catch (JSONException e) {
            // A JSONException, such as a missing or non-integer "total", is reported as a count of
            // 0.
            return 0;
        }
    }

}
