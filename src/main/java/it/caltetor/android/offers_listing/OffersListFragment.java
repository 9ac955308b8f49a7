/*
 * Search results screen: a React-rendered list with a native did-you-mean header above it.
 * newInstance decides which term is actually searched, passes it with the filters and sort to
 * React, and stores the did-you-mean data in the fragment arguments. onCreateView inserts the
 * hidden header at the top of the container. A DidYouMeanPresenter then calls one of the two show
 * methods, which fill the texts and reveal the header. Tapping a suggestion starts a new search
 * for the correction and logs the tap.
 */
package it.caltetor.android.offers_listing;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;

import it.caltetor.android.R;
import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.analytics.EventTracker;
import it.caltetor.android.analytics.events.DidYouMeanTapEvent;
import it.caltetor.android.commons.react_native.ReactFragment;
import it.caltetor.android.commons.react_native.ReactFragmentBundle;
import it.caltetor.android.commons.react_native.ReactNativeScreen;

public class OffersListFragment extends ReactFragment implements DidYouMeanView {

    /**
     * The tag lets addDidYouMeanView find and remove an earlier header, so recreating the view
     * does not stack two headers.
     */
    private static final String DYM_VIEW_TAG = "dym_view_tag";
    public static final String SEARCH_TERM_KEY = "searchText";
    public static final String CATEGORY_KEY = "categoryId";

    public static final String EXTRA_FILTER_MIN_PRICE = "minPrice";

    public static final String EXTRA_FILTER_MAX_PRICE = "maxPrice";
    public static final String SORT_KEY = "sort";
    public static final String CORRECTION_KEY = "correction";
    public static final String SEARCH_TEXT_HITS_KEY = "searchTextHits";

    private EventTracker mUniversalEventTracker;

    public static OffersListFragment newInstance(final String originalSearchText, final String categoryId,
                                                 final String correction, final int searchTextHits,
                                                 final String minPrice, final String maxPrice, final String sort) {

        final OffersListFragment fragment = new OffersListFragment();
        // The searched term differs from the typed text only when that text found nothing and a
        // correction exists.
        final String productSearchText = getSearchTerm(originalSearchText, searchTextHits, correction);
        final Bundle initialProps = getReactInitialProps(categoryId, minPrice, maxPrice, productSearchText, sort);
        final Bundle arguments = ReactFragmentBundle.with(ReactNativeScreen.SEARCH_RESULT_SCREEN.getName(), initialProps);
        // The fragment arguments hold the did-you-mean data beside the React bundle.
        // SEARCH_TERM_KEY here holds the text the user typed, while the React props hold the term
        // actually searched.
        addArgumentsForDidYouMean(arguments, searchTextHits, correction, originalSearchText);
        fragment.setArguments(arguments);

        return fragment;
    }

    private static String getSearchTerm(String originalSearchText, int searchTextHits, String correction) {
        // && binds tighter than ?:, so both tests must pass. For example, "iphnoe" with 0 hits and
        // correction "iphone" searches "iphone". With 5 hits, or with correction "", it searches
        // "iphnoe".
        return searchTextHits == 0  && !"".equals(correction)? correction : originalSearchText;
    }

    private static void addArgumentsForDidYouMean(Bundle arguments, int searchTextHits, String correction, String productName) {
        arguments.putString(SEARCH_TERM_KEY, productName);
        arguments.putInt(SEARCH_TEXT_HITS_KEY, searchTextHits);
        arguments.putString(CORRECTION_KEY, correction);
    }

    private static Bundle getReactInitialProps(String categoryId, String minPrice, String maxPrice, String productSearchText, String sort) {
        // Capacity 5 matches the five props put below.
        Bundle initialProps = new Bundle(5);
        initialProps.putString(SEARCH_TERM_KEY, productSearchText);
        initialProps.putString(CATEGORY_KEY, categoryId);
        initialProps.putString(EXTRA_FILTER_MIN_PRICE, minPrice);
        initialProps.putString(EXTRA_FILTER_MAX_PRICE, maxPrice);
        initialProps.putString(SORT_KEY, sort);
        return initialProps;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched from the application, so the fragment must already be attached to an activity.
        mUniversalEventTracker = ((CaltetorApplication) getActivity().getApplication()).getUniversalEventTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header code and the return both read the inherited view field after this call.
        super.onCreateView(inflater, container, savedInstanceState);
        addDidYouMeanView(inflater);
        DidYouMeanPresenter didYouMeanPresenter = new DidYouMeanPresenter(this);
        // Both values come from the arguments written by newInstance. getInt gives 0 when the key
        // is absent.
        didYouMeanPresenter.onCreateView(getArguments().getInt(SEARCH_TEXT_HITS_KEY), getArguments().getString(CORRECTION_KEY));
        return view;
    }

    private void addDidYouMeanView(LayoutInflater inflater) {
        // Inflated with no parent and kept GONE until a presenter callback reveals it.
        final View didYouMeanView = inflater.inflate(R.layout.did_you_mean_header, null);
        didYouMeanView.setTag(DYM_VIEW_TAG);
        didYouMeanView.setVisibility(View.GONE);
        final LinearLayout container = view.findViewById(R.id.react_view_container);
        // Removing a view with the tag does nothing when none exists. Inserting at index 0 places
        // the header above the React content.
        container.removeView(view.findViewWithTag(DYM_VIEW_TAG));
        container.addView(didYouMeanView, 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    public void showDidYouMeanWithSuggestion() {

        final String correction = getArguments().getString(CORRECTION_KEY);
        // In the arguments, this key holds the text the user typed, not the searched term.
        final String originalSearchTerm = getArguments().getString(SEARCH_TERM_KEY);

        addDidYouMeanHeader();

        final String correctionText = String.format(getString(R.string.did_you_mean_correction_toformat), correction);
        final String resultsForText = String.format(getString(R.string.did_you_mean_results_for_toformat), originalSearchTerm);
        final TextView correctionText_tv = view.findViewById(R.id.dym_textview_correction);
        // Html.fromHtml lets markup in the formatted string render as styled text.
        correctionText_tv.setText(Html.fromHtml(correctionText));
        // Starts a fresh ResultsActivity search with the correction as SearchManager.QUERY, and
        // carries over the "user flow source" extra. The tap event is tracked before the activity
        // starts.
        correctionText_tv.setOnClickListener(v -> {
            Bundle extras = new Bundle();
            extras.putString(SearchManager.QUERY, correction);
            final String userFlowSource = getActivity().getIntent().getStringExtra("user flow source");
            final Intent intent = new Intent(getActivity(), ResultsActivity.class);
            intent.setAction(Intent.ACTION_SEARCH);
            intent.putExtras(extras);
            intent.putExtra("user flow source", userFlowSource);
            mUniversalEventTracker.track(new DidYouMeanTapEvent(originalSearchTerm, correction));
            startActivity(intent);
        });
        final Group group = view.findViewById(R.id.dym_group_suggestion);
        // The suggestion group is revealed only in this variant; the empty-result variant reveals
        // only the zero-result text.
        group.setVisibility(View.VISIBLE);
        final TextView resultsFor_tv = view.findViewById(R.id.dym_textview_results_for);
        resultsFor_tv.setText(resultsForText);
    }

    @Override
    public void showDidYouMeanWithEmptyResult() {
        addDidYouMeanHeader();
        final String correction = getArguments().getString(CORRECTION_KEY);
        final String originalSearchTerm = getArguments().getString(SEARCH_TERM_KEY);
        // Both texts are built from the stored arguments: the typed term found nothing, and the
        // results are the correction's.
        final String zeroResultText = String.format(getString(R.string.did_you_mean_zero_result_toformat), originalSearchTerm);
        final String resultsForText = String.format(getString(R.string.did_you_mean_results_for_toformat), correction);
        // Only this variant makes the zero-result line visible.
        final TextView zeroResult_tv = view.findViewById(R.id.dym_textview_zero_result);
        zeroResult_tv.setText(Html.fromHtml(zeroResultText));
        zeroResult_tv.setVisibility(View.VISIBLE);
        final TextView resultsFor_tv = view.findViewById(R.id.dym_textview_results_for);
        resultsFor_tv.setText(resultsForText);

    }

    private void addDidYouMeanHeader() {
        // Reveals the header and wires its close button to hide it again. Hiding leaves the texts
        // in place, and each show call sets the listener again.
        final View didYouMeanHeader_v = view.findViewById(R.id.did_you_mean_header);
        didYouMeanHeader_v.setVisibility(View.VISIBLE);
        final View dymCloseButton = didYouMeanHeader_v.findViewById(R.id.dym_close);
        dymCloseButton.setOnClickListener(v -> didYouMeanHeader_v.setVisibility(View.GONE));
    }

}
