/*
 * Runs a search for the bound view and reports the outcome through ResultsView. It saves the query
 * to history, shows loading, fetches on the computation scheduler and delivers on the main thread.
 * A result is logged to analytics, turned into a category list (adding back a previously selected
 * category the results lack) and shown as results or no results; any error shows the error view.
 * bindView must come before a search, and unbindView clears pending subscriptions so no callback
 * reaches a detached view.
 */
package it.caltetor.android.offers_listing;

import io.reactivex.disposables.CompositeDisposable;

import it.caltetor.android.analytics.UniversalEventTracker;
import it.caltetor.android.analytics.events.DidYouMeanShownEvent;
import it.caltetor.android.analytics.events.SearchEvent;
import it.caltetor.android.commons.SchedulerManager;
import it.caltetor.android.history.Searches;
import it.caltetor.android.models.Category;
import it.caltetor.android.network.search.SearchResult;

import java.util.ArrayList;

public class ResultsPresenter {

    private final SearchService mSearchService;
    private final SchedulerManager mSchedulerManager;
    private final UniversalEventTracker mUniversalEventTracker;
    private final Searches mSearchHistory;
    private final CompositeDisposable mCompositeDisposable;
    /**
     * Null after unbindView; search calls it directly, so a search needs a bound view.
     */
    private ResultsView view;

    public ResultsPresenter(SearchService searchService,
                            SchedulerManager schedulerManager,
                            UniversalEventTracker universalEventTracker,
                            Searches searchHistory) {
        mSearchService = searchService;
        mSchedulerManager = schedulerManager;
        mUniversalEventTracker = universalEventTracker;
        mSearchHistory = searchHistory;
        mCompositeDisposable = new CompositeDisposable();
    }

    public void bindView(ResultsView view) {
        this.view = view;
    }

    public void unbindView() {
        // clear disposes current subscriptions but keeps the container usable for later binds,
        // unlike dispose.
        mCompositeDisposable.clear();
        this.view = null;
    }

    public void onViewReload(final String query, final String minPrice, final String maxPrice, Category previousSelectedCategory, final String userFlowSource) {
        search(query, minPrice, maxPrice, previousSelectedCategory, userFlowSource);
    }

    private void search(final String query, final String minPrice, final String maxPrice, final Category previousSelectedCategory, final String userFlowSource) {
        mSearchHistory.save(query);
        view.showLoadingView();
        mCompositeDisposable.add(mSearchService.getData(query, minPrice, maxPrice)
                .subscribeOn(mSchedulerManager.computation())
                .observeOn(mSchedulerManager.mainThread())
                .subscribe(
                        searchResult -> handleSearchResult(query, minPrice, maxPrice, previousSelectedCategory, userFlowSource, searchResult),
                        throwable -> view.showError()
                ));
    }

    private void handleSearchResult(String query, String minPrice, String maxPrice, Category previousSelectedCategory, String userFlowSource, SearchResult searchResult) {
        logDidYouMeanEvent(searchResult);
        // The count logged is the raw number of result categories, before a previously selected
        // one may be added.
        logSearchEvents(query, searchResult.getCategoriesList().size(), minPrice, maxPrice, userFlowSource);
        final ArrayList<Category> categories = getCategories(searchResult, previousSelectedCategory);
        if (categories.isEmpty())
            view.showNoResults();
        else
            view.showResults(categories, searchResult.getSearchText(), searchResult.getCorrection(), searchResult.getSearchTextHits());
    }

    /**
     * Results [A, B] with previous C give [C with count 0, A, B]; with previous A the list stays
     * [A, B]. The passed category's offersTotalCount is set to 0 in place, so its tab shows zero
     * offers.
     */
    private ArrayList<Category> getCategories(SearchResult searchResult, Category previousSelectedCategory) {
        ArrayList<Category> categories = new ArrayList<>(searchResult.getCategoriesList());
        if (previousSelectedCategory != null && !categoryIsIncluded(previousSelectedCategory, categories)) {
            previousSelectedCategory.offersTotalCount = 0;
            categories.add(0, previousSelectedCategory);
        }
        return categories;
    }

    /**
     * Compares by id, not identity, since the previous category comes from the intent and not from
     * the new results.
     */
    private boolean categoryIsIncluded(Category previousSelectedCategory, ArrayList<Category> categories) {
        boolean isPresent = false;
        for (Category category : categories) {
            if (previousSelectedCategory != null && previousSelectedCategory.getId().equals(category.getId())) {
                isPresent = true;
                break;
            }
        }
        return isPresent;
    }

    private void logSearchEvents(String query, int categoriesNumber, String minPrice, String maxPrice, String userFlowSource) {
        final String filterAttribute = getFiltersAttribute(minPrice, maxPrice);
        SearchEvent searchEvent = new SearchEvent(query, categoriesNumber, filterAttribute, userFlowSource);
        mUniversalEventTracker.track(searchEvent);
    }

    /**
     * Both prices "" give ""; min "10" with max "" gives "price". The trailing comma is stripped.
     */
    private String getFiltersAttribute(String minPrice, String maxPrice) {
        String filterAttribute = "";
        if (!minPrice.equals("") || !maxPrice.equals(""))
            filterAttribute += "price,";
        return (filterAttribute.endsWith(",")) ? filterAttribute.substring(0, filterAttribute.length() - 1) : filterAttribute;
    }

    private void logDidYouMeanEvent(SearchResult searchResult) {
        final String correction = searchResult.getCorrection();
        // The event is tracked only when the result carries a non-empty correction.
        if (!correction.isEmpty()) {
            DidYouMeanShownEvent didYouMeanShownEvent = new DidYouMeanShownEvent(searchResult.getSearchText(), correction);
            mUniversalEventTracker.track(didYouMeanShownEvent);
        }
    }
}
