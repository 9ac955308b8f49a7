package it.caltetor.android.offer_detail;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import it.caltetor.android.R;
import it.caltetor.android.suggestions.SearchActionActivity;

/**
 * Activity che, attraverso un viewpager,
 * mostra i dettagli delle offerte.
 * Ogni pagina rappresenta un singolo dettaglio.
 * La classe che la estende richiede la definizione di {@link #getFragmentAdapter()}
 * che fornisce le pagine del viewpager.
 */
public abstract class OfferDetailActivity extends SearchActionActivity {
    protected ViewPager offerDetailsViewPager;
    /**
     * Only the starting page. It is not updated while swiping, so onSaveInstanceState reads the
     * pager instead.
     */
    protected int currentPosition;
    public static final String EXTRA_POSITION_KEY = "position";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) { // the activity was restored after being destroyed by the OS
            currentPosition = savedInstanceState.getInt(EXTRA_POSITION_KEY, 0);
        }
        else { // the activity is being launched for the first time
            currentPosition = getIntent().getIntExtra(EXTRA_POSITION_KEY, 0);
        }

        // The viewpager id must exist in the layout returned by getActivityContentLayout.
        offerDetailsViewPager = getRootContentView().findViewById(R.id.offer_detail_viewpager);
        // Subclasses build the adapter here, after currentPosition has been set.
        final FragmentStatePagerAdapter fragmentAdapter = getFragmentAdapter();
        offerDetailsViewPager.setAdapter(fragmentAdapter);

        // false jumps straight to the page without animation. A position outside the adapter's
        // range is clamped by the pager.
        offerDetailsViewPager.setCurrentItem(currentPosition, false);
    }

    @Override
    protected void onConfigureActionBar(Menu menu, ActionBar actionBar) {
        super.onConfigureActionBar(menu, actionBar);
        setTitle(R.string.detail);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the user's current position
        outState.putInt(EXTRA_POSITION_KEY, offerDetailsViewPager.getCurrentItem());
    }

    // layout contenente il viewpager (offer_detail)
    @Override
    protected int getActivityContentLayout() {
       return R.layout.offer_detail;
    }

    protected abstract FragmentStatePagerAdapter getFragmentAdapter();
}
