/*
 * Display callbacks ResultsPresenter uses: loading when a search starts, then results, no results
 * or error.
 */
package it.caltetor.android.offers_listing;

import it.caltetor.android.models.Category;

import java.util.List;

public interface ResultsView {

    void showResults(List<Category> categories, String searchText, String correction, int searchTextHits);

    void showError();

    void showLoadingView();

    void showNoResults();

}
