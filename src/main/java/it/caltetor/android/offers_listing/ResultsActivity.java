/*
 * Shows search results as one swipeable page per category, driven by the application-wide
 * ResultsPresenter. onCreate binds the activity as the presenter's view and, while the state is
 * LOADING, asks it to run the query carried by the intent. The presenter answers through
 * showLoadingView, showResults, showNoResults or showError; each records a UIState, hides the
 * other panels and shows its own. The intent's extras hold the query, price filters, sort value
 * and selected category, and the filter drawer and order-by spinner write into them before results
 * are rebuilt or searched again. The state, categories, correction and hit count are saved so a
 * recreated activity can redraw without fetching again.
 */
package it.caltetor.android.offers_listing;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import it.caltetor.android.R;
import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.commons.TpIntent;
import it.caltetor.android.commons.UpdateUIReceiver;
import it.caltetor.android.commons_ui.CurrencyEditText;
import it.caltetor.android.models.Category;
import it.caltetor.android.offers_listing.offers_header.CategoriesTabLayout;
import it.caltetor.android.offers_listing.offers_header.OrderBySpinner;
import it.caltetor.android.suggestions.SearchActionActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultsActivity extends SearchActionActivity implements ResultsView {
    public static final String EXTRA_CORRECTION = "EXTRA_CORRECTION";
    public static final String EXTRA_UI_STATE = "EXTRA_UI_STATE";
    public static final String EXTRA_CURRENT_SELECTED_CATEGORY = "EXTRA_CURRENT_SELECTED_CATEGORY";
    public static final String EXTRA_SEARCH_TEXT_HITS = "EXTRA_SEARCH_TEXT_HITS";
    public static final String EXTRA_SORT_VALUE = "EXTRA_SORT_VALUE";
    public static final String EXTRA_CATEGORIES = "EXTRA_CATEGORIES";
    private final static String EXTRA_MIN_PRICE = "minPrice";
    private final static String EXTRA_MAX_PRICE = "maxPrice";
    private final static String EXTRA_USER_FLOW_SOURCE = "user flow source";
    private final static String EXTRA_CATEGORY_ID = "CATEGORY_ID";
    private DrawerLayout drawerLayout;
    private View filterDrawer;
    private boolean menuFilterEnabled;
    /**
     * One list instance shared with resultsFragmentAdapter and the tab layout; showResults refills
     * it in place rather than replacing it, so both keep reading current data.
     */
    private ArrayList<Category> categories;
    private UpdateUIReceiver mUpdateUIReceiver;
    private ResultsFragmentAdapter resultsFragmentAdapter;
    private ViewPager2 viewPager;
    private String correction;
    private TextView offersCountTextView;
    private ResultsPresenter resultsPresenter;
    /**
     * Starts as LOADING, so a fresh start with no saved bundle triggers a search in onCreate;
     * after recreation the saved value decides whether to fetch.
     */
    private UIState state = UIState.LOADING;
    private int searchTextHits;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerUpdateUIReceiver();
        initErrorView();
        drawerLayout = findViewById(R.id.drawer_layout);
        filterDrawer = findViewById(R.id.filter_drawer);
        menuFilterEnabled = false;
        categories = new ArrayList<>();
        resultsFragmentAdapter = new ResultsFragmentAdapter(this, categories);
        configureViewPager();
        configureFilterDrawer();
        configureOffersTopBarHeader();
        // The presenter comes from the application, so it outlives this activity. bindView must
        // run before onViewReload because the presenter calls view.showLoadingView as soon as a
        // search starts.
        resultsPresenter = ((CaltetorApplication) this.getApplication()).getResultsPresenter();
        resultsPresenter.bindView(this);
        // Only a restored or fresh LOADING state fetches again; CONTENT is rebuilt from the
        // bundle, and EMPTY and ERROR just show their panel.
        if (savedInstanceState != null) {
            state = (UIState) savedInstanceState.get(EXTRA_UI_STATE);
            resetPreviousUI(state, savedInstanceState);
        }
        if (state == UIState.LOADING) {
            onViewReload();
        }
    }

    private void configureOffersTopBarHeader() {
        offersCountTextView = findViewById(R.id.offersCountTextView);
        OrderBySpinner spinner = findViewById(R.id.orderBySpinner);
        // A new sort stores itself and the current tab's category in the intent, then re-renders
        // the existing categories. showResults reads the sort value back and getTabIndex reselects
        // the same tab, so pages are recreated with the new order without a new presenter search.
        spinner.setOnMenuItemClickListener(sortValue -> {
            getIntent().putExtra(EXTRA_SORT_VALUE, sortValue);
            getIntent().putExtra(EXTRA_CURRENT_SELECTED_CATEGORY, (Serializable) categories.get(viewPager.getCurrentItem()));
            // A copy is passed because showResults clears this.categories before adding the
            // argument's items; passing the field itself would leave it empty.
            showResults(new ArrayList<>(categories), getSearchQuery(), correction, searchTextHits);
        });
    }

    /**
     * CONTENT needs the saved categories, correction and hit count to rebuild its pages; the other
     * states only need their panel.
     */
    private void resetPreviousUI(UIState state, Bundle savedInstanceState) {
        switch (state) {
            case LOADING:
                showLoadingView();
                break;
            case CONTENT:
            {
                ArrayList<Category> categoriesResult = savedInstanceState.getParcelableArrayList(EXTRA_CATEGORIES);
                String correction = savedInstanceState.getString(EXTRA_CORRECTION);
                final int searchTextHits = savedInstanceState.getInt(EXTRA_SEARCH_TEXT_HITS);
                showResults(categoriesResult, getSearchQuery(), correction, searchTextHits);
                break;
            }
            case ERROR:
                showError();
                break;
            case EMPTY:
                showNoResults();
                break;
        }
    }

    /**
     * Does nothing unless the intent carries SearchManager.QUERY; when it does, its extras are
     * non-null. Missing price filters become "" and a missing user flow source becomes "user
     * search". The previously selected category lets the presenter keep that tab even if the new
     * results lack it.
     */
    private void onViewReload() {
        if (hasSearchQuery()) {
            String query = getSearchQuery();
            String minPrice = getMinPriceFilter();
            String maxPrice = getMaxPriceFilter();
            String userFlowSource = getIntent().getExtras().getString(EXTRA_USER_FLOW_SOURCE, "user search");
            Category previousSelectedCategory = (Category) getIntent().getExtras().getSerializable(EXTRA_CURRENT_SELECTED_CATEGORY);

            resultsPresenter.onViewReload(query, minPrice, maxPrice, previousSelectedCategory, userFlowSource);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(EXTRA_CATEGORIES, categories);
        outState.putString(EXTRA_CORRECTION, correction);
        outState.putInt(EXTRA_SEARCH_TEXT_HITS, searchTextHits);
        outState.putSerializable(EXTRA_UI_STATE, state);
        super.onSaveInstanceState(outState);
    }

    private void registerUpdateUIReceiver() {
        mUpdateUIReceiver = ((CaltetorApplication) this.getApplication()).getUpdateUIReceiver();
        // Reruns the search for the current intent whenever this receiver fires its refresh; the
        // receiver is unregistered in onDestroy.
        mUpdateUIReceiver.addOnRefresh(() -> ResultsActivity.this.onViewReload());
        mUpdateUIReceiver.register(this);
    }

    private void initErrorView() {
        Button button = findViewById(R.id.reload_page_button);
        // The reload button sends INTENT_ACTION_UPDATE_DATA through LocalBroadcastManager instead
        // of calling onViewReload directly.
        button.setOnClickListener(view -> {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(TpIntent.INTENT_ACTION_UPDATE_DATA));
        });
    }

    /**
     * menuFilterEnabled is what onConfigureActionBar uses for the filter item's visibility;
     * invalidating the menu rebuilds it, so the item and the drawer lock follow the same flag.
     */
    protected void enableFilterDrawer(boolean enable) {
        menuFilterEnabled = enable;
        drawerLayout.setDrawerLockMode(enable ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, filterDrawer);
        supportInvalidateOptionsMenu();
    }

    private String getSearchQuery() {
        return getIntent().getStringExtra(SearchManager.QUERY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSearchQuery())
            setTitle(getSearchQuery());
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        setPriceFilterText();
        onViewReload();
        supportInvalidateOptionsMenu();
    }

    private String getMinPriceFilter() {
        return getIntent().getExtras().getString(EXTRA_MIN_PRICE, "");
    }

    private String getMaxPriceFilter() {
        return getIntent().getExtras().getString(EXTRA_MAX_PRICE, "");
    }

    private void configureFilterDrawer() {
        // Applying filters takes the current extras (query, sort and the rest), overwrites both
        // prices with the edit-text contents and sets the current tab's category, then starts this
        // activity again with an ACTION_SEARCH intent carrying them.
        filterDrawer.findViewById(R.id.drawer_filter_button).setOnClickListener(v -> {
            Bundle extras = getIntent().getExtras();
            final CurrencyEditText minPriceEditText = filterDrawer.findViewById(R.id.price_filter_min_price_edit_text);
            final CurrencyEditText maxPriceEditText = filterDrawer.findViewById(R.id.price_filter_max_price_edit_text);
            extras.putString(EXTRA_MIN_PRICE, minPriceEditText.getText().toString());
            extras.putString(EXTRA_MAX_PRICE, maxPriceEditText.getText().toString());
            extras.putSerializable(EXTRA_CURRENT_SELECTED_CATEGORY, categories.get(viewPager.getCurrentItem()));
            
            final Intent intent = new Intent(this, ResultsActivity.class);
            intent.setAction(Intent.ACTION_SEARCH);
            intent.putExtras(extras);
            startActivity(intent);
            drawerLayout.closeDrawer(filterDrawer);
        });
        // The price fields can hold focus, so the keyboard is hidden whenever the drawer closes,
        // whether by the apply button or by the user.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                hideKeyboard();
            }
        });
    }

    private void setPriceFilterText() {
        final CurrencyEditText minPriceEditText = filterDrawer.findViewById(R.id.price_filter_min_price_edit_text);
        final CurrencyEditText maxPriceEditText = filterDrawer.findViewById(R.id.price_filter_max_price_edit_text);
        minPriceEditText.setText(getMinPriceFilter());
        maxPriceEditText.setText(getMaxPriceFilter());
    }

    @Override
    protected void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getRootContentView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private boolean hasSearchQuery() {
        return getSearchQuery() != null;
    }

    @Override
    protected void onConfigureActionBar(Menu menu, final ActionBar actionBar) {
        super.onConfigureActionBar(menu, actionBar);
        // The filter item is always added; only its visibility changes, from menuFilterEnabled.
        final MenuItem filterMenu = menu.add(0, 0, 0, getString(R.string.filter))
                .setIcon(R.drawable.ic_menu_filter)
                .setOnMenuItemClickListener(item -> {
                    toggleDrawer(filterDrawer);
                    return true;
                });
        filterMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        filterMenu.setVisible(menuFilterEnabled);
    }

    private void toggleDrawer(View drawer) {
        if (drawerLayout.isDrawerOpen(drawer))
            drawerLayout.closeDrawer(drawer);
        else
            drawerLayout.openDrawer(drawer);
    }

    private void configureViewPager() {
        viewPager = getRootContentView().findViewById(R.id.category_results_view_pager);
        CategoriesTabLayout tabLayout = getRootContentView().findViewById(R.id.tab_layout);
        // Swiping updates the count from the category at the new position, which is why categories
        // must already hold the new list when the adapter changes.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                setOffersCountText(categories.get(position).offersTotalCount);
            }
        });
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(resultsFragmentAdapter);
        // The tabs get the same list instance, so they follow showResults' in-place refill.
        tabLayout.configureTabs(viewPager, categories);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUpdateUIReceiver.unregister(this);
        resultsPresenter.unbindView();
    }

    @Override
    public void showResults(final List<Category> categories, final String searchText, final String correction, final int searchTextHits) {
        // Setting CONTENT first means a later onSaveInstanceState stores the fields filled below.
        state = UIState.CONTENT;
        this.categories.clear();
        this.categories.addAll(categories);
        this.correction = correction;
        this.searchTextHits = searchTextHits;
        String[] sortValues = getResources().getStringArray(R.array.sortValues);
        // Without a stored sort, the first entry of R.array.sortValues is used.
        String sortValue = getIntent().getExtras().getString(EXTRA_SORT_VALUE, sortValues[0]);
        resultsFragmentAdapter.setData(searchText, correction, searchTextHits, getMinPriceFilter(), getMaxPriceFilter(), sortValue);
        // The index is computed before the adapter is set again, while getCurrentItem still
        // reports the previous page. Setting the adapter again makes the pager rebuild its
        // fragments from the new data, and the jump is made without animation.
        int tabIndex = getTabIndex();
        viewPager.setAdapter(resultsFragmentAdapter);
        viewPager.setCurrentItem(tabIndex, false);
        setOffersCountText(categories.get(tabIndex).offersTotalCount);
        resetVisibility();
        findViewById(R.id.results_view).setVisibility(View.VISIBLE);
        enableFilterDrawer(true);
    }

    /**
     * Exactly 1 uses the singular string; every other count, zero included, uses the plural one.
     */
    private void setOffersCountText(final int offersCount) {
        if (offersCount == 1)
            offersCountTextView.setText(getString(R.string.total_offer_counter, offersCount));
        else
            offersCountTextView.setText(getString(R.string.total_offers_counter, offersCount));
    }

    /**
     * Precedence: the category saved in the intent, then the CATEGORY_ID extra, then the pager's
     * current page. If the saved category's id sits third in categories, the result is 2; an id
     * not found gives 0.
     */
    private int getTabIndex() {
        int tabIndex = viewPager.getCurrentItem();
        Category previousSelectedCategory = (Category) getIntent().getSerializableExtra(EXTRA_CURRENT_SELECTED_CATEGORY);
        final String categoryId = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
        if (previousSelectedCategory != null) {
            tabIndex = getCategoryIndex(previousSelectedCategory.getId());
        } else if (categoryId != null) {
            tabIndex = getCategoryIndex(categoryId);
        }
        return tabIndex;
    }

    /**
     * Matches by id and returns the position of the first match, or 0 when none matches.
     */
    private int getCategoryIndex(String currentCategoryId) {
        for (Category c : categories) {
            if (c.getId().equals(currentCategoryId)) {
                return this.categories.indexOf(c);
            }
        }
        return 0;
    }

    /**
     * ERROR and EMPTY lock the filter drawer; showLoadingView leaves the drawer as it was.
     */
    @Override
    public void showError() {
        state = UIState.ERROR;
        resetVisibility();
        findViewById(R.id.error_view).setVisibility(View.VISIBLE);
        enableFilterDrawer(false);
    }

    @Override
    public void showLoadingView() {
        state = UIState.LOADING;
        resetVisibility();
        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoResults() {
        state = UIState.EMPTY;
        resetVisibility();
        findViewById(R.id.no_results_view).setVisibility(View.VISIBLE);
        enableFilterDrawer(false);
    }

    /**
     * Every show method calls this first, so only the panel it then makes visible is shown.
     */
    private void resetVisibility() {
        findViewById(R.id.results_view).setVisibility(View.GONE);
        findViewById(R.id.loading_view).setVisibility(View.GONE);
        findViewById(R.id.error_view).setVisibility(View.GONE);
        findViewById(R.id.no_results_view).setVisibility(View.GONE);
    }

    @Override
    protected int getActivityContentLayout() {
        return R.layout.results;
    }

    /**
     * Enum values are Serializable, which lets onSaveInstanceState store the state directly.
     */
    private enum UIState {LOADING, CONTENT, EMPTY, ERROR}
}
