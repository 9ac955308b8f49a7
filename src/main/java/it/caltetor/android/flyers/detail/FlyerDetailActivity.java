/*
 * Shows a flyer as a swipeable pager of pages, fetched through FlyerDetailPresenter and rendered
 * by one FlyerPageFragment per position. onCreate binds itself as the presenter's view and builds
 * the pager. It then either reuses a flyer restored from saved state or asks the presenter to load
 * one by the catalogue id in the launching intent. The presenter calls back into
 * showLoadingSpinner, showCatalogue or showConnectionError. The pager reports a hundred times the
 * real page count and maps positions back with a modulo, so swiping wraps around the pages.
 * getScreen builds the launching intent from a parameter bundle.
 */
package it.caltetor.android.flyers.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import it.caltetor.android.R;
import it.caltetor.android.analytics.events.ScreenViewEvent;
import it.caltetor.android.commons.CaltetorActivity;
import it.caltetor.android.commons.react_native.ReactNativeScreen;
import it.caltetor.android.commons.react_native.Screen;
import it.caltetor.android.flyers.models.Flyer;
import it.caltetor.android.flyers.models.FlyerPage;

import java.util.ArrayList;

public class FlyerDetailActivity extends CaltetorActivity implements FlyerDetailView {

    public static final String EXTRA_CATALOGUE_ID_KEY = "catalogue_id";
    public static final String EXTRA_SUPPLIER_NAME_KEY = "supplier_name";
    public static final String EXTRA_FLYER_PAGE_NUMBER_KEY = "EXTRA_FLYER_PAGE_NUMBER_KEY";
    public static final String EXTRA_FLYER_KEY = "EXTRA_FLYER_KEY";
    private FlyerPageAdapter adapter;
    private Flyer mFlyer;
    /**
     * Zero-based page index; it starts from the intent extra and then follows the page shown as
     * the user scrolls.
     */
    private int mCurrentPage = 0;
    private ViewPager flyerViewPager;
    private TextView currentPageView;
    private FlyerDetailPresenter mFlyerDetailPresenter;
    private View noConnectionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so that noConnectionView exists before any presenter callback toggles it.
        configureNoConnectionView();

        setTitle(getIntent().getStringExtra(EXTRA_SUPPLIER_NAME_KEY));

        mFlyerDetailPresenter = getCaltetorApplication().getFlyerDetailPresenter();
        mCurrentPage = getIntent().getIntExtra(EXTRA_FLYER_PAGE_NUMBER_KEY, 0);

        if (savedInstanceState != null) {
            // A restored flyer lets the branch below skip the network request.
            restoreInstanceState(savedInstanceState);
        }

        // Binding must come before loadCatalogue, because the presenter calls showLoadingSpinner
        // on the bound view at once. configureViewPager must come before showCatalogue, which
        // writes into the adapter.
        mFlyerDetailPresenter.bindView(this);
        configureViewPager();

        if (mFlyer == null) {
            loadCatalogue();
        } else {
            showCatalogue(mFlyer);
        }
    }

    private void configureNoConnectionView() {
        // Inflated without a parent and appended to the activity's content container, so it sits
        // beside the flyer layout and the callbacks below show or hide it.
        noConnectionView = getLayoutInflater().inflate(R.layout.no_connection_with_reload_layout, null);
        ((ViewGroup) findViewById(getActivityContentViewId())).addView(noConnectionView);
        noConnectionView.findViewById(R.id.reload_page_button).setOnClickListener(view -> onReloadPageButtonClick());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the whole Flyer, which is null if loading never finished, so a recreated activity
        // can show it without fetching again.
        outState.putSerializable(EXTRA_FLYER_KEY, mFlyer);
        super.onSaveInstanceState(outState);
    }

    protected void restoreInstanceState(Bundle savedInstanceState) {
        mFlyer = (Flyer) savedInstanceState.getSerializable(EXTRA_FLYER_KEY);
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void loadCatalogue() {
        String catalogueId = getIntent().getStringExtra(EXTRA_CATALOGUE_ID_KEY);
        mFlyerDetailPresenter.loadCatalogue(catalogueId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCaltetorApplication().getUniversalEventTracker().track(new ScreenViewEvent(ReactNativeScreen.FLYER_DETAIL_SCREEN_OLD.getName()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the presenter's subscriptions and detaching stops a request still in flight
        // from calling back into this destroyed activity.
        mFlyerDetailPresenter.unbindView();
    }

    @Override
    protected void onReloadPageButtonClick() {
        loadCatalogue();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // invalidateOptionsMenu in showCatalogue makes this run again once data arrives, replacing
        // the intent's supplier name with the one from the loaded flyer.
        if (mFlyer != null) {
            setTitle(mFlyer.supplier.name);
        }
        return true;
    }

    @Override
    public void showConnectionError() {
        // Hides the whole flyer layout, not only its content, so the reload view is what remains.
        findViewById(R.id.flyer_detail_layout).setVisibility(View.GONE);
        noConnectionView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCatalogue(Flyer flyer) {
        mFlyer = flyer;
        // The adapter must be fed before setCurrentItem below; otherwise the pager has no items to
        // move to.
        adapter.setData(flyer);
        invalidateOptionsMenu();
        findViewById(R.id.flyer_detail_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.flyer_detail_content).setVisibility(View.VISIBLE);
        findViewById(R.id.flyer_detail_progressbar).setVisibility(View.GONE);
        noConnectionView.setVisibility(View.GONE);
        // Jumps without animation; the index from the intent lands in the first block of repeated
        // pages, so page 2 of a 5-page flyer is position 2.
        flyerViewPager.setCurrentItem(mCurrentPage, false);
    }

    private void configureViewPager() {
        adapter = new FlyerPageAdapter(getSupportFragmentManager());
        flyerViewPager = findViewById(R.id.flyer_detail_viewpager);
        flyerViewPager.setAdapter(adapter);
        flyerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPageView = findViewById(R.id.flyer_page_page_indicator);
                // Maps the pager position onto a real page. With 5 pages, position 12 gives 12 % 5
                // = 2, which the indicator shows as page 3 of 5.
                mCurrentPage = flyerViewPager.getCurrentItem() % mFlyer.pages.size();
                currentPageView.setText(String.format(getString(R.string.flyers_page_of_total), mCurrentPage + 1, mFlyer.pages.size()));
            }

            @Override
            public void onPageSelected(int i) {
                // instantiateItem returns the adapter's existing fragment for this position, or
                // creates one, so pageSelected reaches the visible page.
                FlyerPageFragment visibleFragment = (FlyerPageFragment) adapter.instantiateItem(flyerViewPager, flyerViewPager.getCurrentItem());
                visibleFragment.pageSelected();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void showLoadingSpinner() {
        // Leaves the outer layout and the no-connection view as they are; showCatalogue resets
        // both.
        findViewById(R.id.flyer_detail_progressbar).setVisibility(View.VISIBLE);
        findViewById(R.id.flyer_detail_content).setVisibility(View.GONE);
    }

    @Override
    protected int getActivityContentLayout() {
        return R.layout.flyer_detail;
    }

    /**
     * Serves FlyerPageFragments over a long run of the flyer's pages repeated one after another.
     */
    class FlyerPageAdapter extends FragmentStatePagerAdapter {

        /**
         * Starts empty, so getCount is 0 and getItem is not asked for a page before setData.
         */
        private ArrayList<FlyerPage> mPages = new ArrayList<>();
        private Flyer mFlyer;

        public FlyerPageAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        public void setData(Flyer flyer) {
            mPages = flyer.pages;
            mFlyer = flyer;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int i) {
            FlyerPageFragment fragment = new FlyerPageFragment();
            Bundle extras = getIntent().getExtras();
            extras.putSerializable(EXTRA_FLYER_KEY, mFlyer);
            // i % size picks the real page, so position 7 of a 5-page flyer shows page index 2.
            // The raw position is also passed on and ends up as the image view's tag.
            extras.putSerializable(FlyerPageFragment.FLYER_PAGE_KEY, mPages.get(i % mPages.size()));
            extras.putInt(FlyerPageFragment.FLYER_PAGE_POSITION_KEY, i);
            fragment.setArguments(extras);
            return fragment;
        }

        @Override
        public int getCount() {
            // A hundred copies of the page list let the user keep swiping forward past the last
            // page; an empty list gives 0.
            return mPages.size() * 100;
        }
    }

    public static Screen getScreen() {
        return new Screen() {
            @Override
            public boolean isOfType(String screenName) {
                // Matches only the old flyer detail screen name, so this activity answers for just
                // that screen.
                return screenName.equals(ReactNativeScreen.FLYER_DETAIL_SCREEN_OLD.getName());
            }

            @Override
            public Intent getStartingIntent(Context context, Bundle parameters) {
                Intent intent = new Intent(context, FlyerDetailActivity.class);

                Bundle extras = new Bundle();
                extras.putSerializable(EXTRA_CATALOGUE_ID_KEY, parameters.getString("catalogueId"));
                extras.putSerializable(EXTRA_SUPPLIER_NAME_KEY, parameters.getString("supplierName"));
                // The page parameter is read as a double and truncated, defaulting to 0 when
                // absent; 3.0 becomes page index 3.
                extras.putInt(EXTRA_FLYER_PAGE_NUMBER_KEY, (int) parameters.getDouble("page", 0));

                intent.putExtras(extras);

                return intent;
            }
        };
    }

}
