/*
 * Reads one offer search JSON response. Offers come from the "product" array, and searchResult
 * combines the inherited categories with three fields of the "spellcheck" object. Each call reads
 * the JSON again and builds new lists.
 */
package it.caltetor.android.network.search;

import it.caltetor.android.models.Category;
import it.caltetor.android.models.Offer;
import it.caltetor.android.offer_detail.network.SearchApiResponse;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSearchApiResponse extends SearchApiResponse<Offer> {
    public static final String PRODUCT = "product";
    public static final String SPELLCHECK = "spellcheck";
    public static final String SEARCH_TEXT = "search_text";
    public static final String SEARCH_TEXT_HITS = "search_text_hits";
    public static final String CORRECTION = "correction";

    public UserSearchApiResponse(JSONObject rootJsonObject) {
        super(rootJsonObject);
    }

    @Override
    public ArrayList<Offer> getOffers() throws JSONException {
        ArrayList<Offer> offers = new ArrayList<>();
        JSONArray productListJson = this.getJsonArray(PRODUCT);
        // An empty product array gives an empty list; an element that is not an object throws
        // JSONException.
        for(int i=0; i<productListJson.length(); i++) {
            JSONObject jsonOffer = productListJson.getJSONObject(i);
            Offer offer = new Offer(jsonOffer);
            offers.add(offer);
        }
        return offers;
    }

    public SearchResult searchResult() throws JSONException {
        // Copied into an ArrayList so SearchResult gets a resizable list, not a fixed-size view of
        // the array.
        ArrayList<Category> categories = new ArrayList<>(Arrays.asList(this.getCategories()));
        return new SearchResult(
                categories,
                this.getSpellcheckValueFor(SEARCH_TEXT),
                this.getSpellcheckValueFor(SEARCH_TEXT_HITS),
                this.getSpellcheckValueFor(CORRECTION)
        );
    }

    private String getSpellcheckValueFor(String element) throws JSONException {
        // Throws JSONException if "spellcheck" or the key is missing. A numeric value is coerced
        // to text, so a hit count of 42 becomes "42", which SearchResult parses back.
        return getRootJsonObject().getJSONObject(SPELLCHECK).getString(element);
    }
}
