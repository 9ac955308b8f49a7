/*
 * Holds the category list and spellcheck fields of one search response, as built by
 * UserSearchApiResponse.searchResult.
 */
package it.caltetor.android.network.search;

import it.caltetor.android.models.Category;

import java.util.ArrayList;

public class SearchResult {

    private ArrayList<Category> categories;
    private String correction, searchText, searchTextHits;

    public SearchResult(ArrayList<Category> categoriesList, String searchText, String searchTextHits, String correction) {
        this.categories = categoriesList;
        this.searchText = searchText;
        this.searchTextHits = searchTextHits;
        this.correction = correction;
    }

    /**
     * Returns the stored list itself, so a caller's changes are seen by later callers.
     */
    public ArrayList<Category> getCategoriesList() {
        return this.categories;
    }

    public String getSearchText() {
        return this.searchText;
    }

    /**
     * The stored text is parsed on each call: "42" gives 42, and null or non-numeric text throws
     * NumberFormatException.
     */
    public int getSearchTextHits() {
        return Integer.parseInt(this.searchTextHits);
    }

    public String getCorrection() {
        return this.correction;
    }
}
