/*
 * Shows a list of flyers for a stored position and lets the user change that position through an
 * action-bar search field or a device location fix. A submitted query, a clicked place suggestion
 * or a granted location permission each store a new position through PositionsManager. On success
 * each then calls doGetFlyers, which reads the stored position back and requests catalogues for
 * it. setUIState switches what is visible by hiding every view and then showing one state's views.
 * Rx subscriptions share one CompositeDisposable, disposed in onDestroy, where the refresh
 * receiver registered in onCreate is also unregistered.
 */
package it.caltetor.android.flyers.listing;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.Group;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationServices;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import it.caltetor.android.R;
import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.commons.SchedulerManager;
import it.caltetor.android.commons.UpdateUIReceiver;
import it.caltetor.android.flyers.detail.FlyerDetailActivity;
import it.caltetor.android.flyers.models.Flyer;
import it.caltetor.android.flyers.models.Place;
import it.caltetor.android.flyers.network.GooglePlacesApi;
import it.caltetor.android.flyers.network.GooglePlacesService;
import it.caltetor.android.home.HomeActivity;
import it.caltetor.android.network.retrofit.MobileApiService;
import it.caltetor.android.permissions.PermissionManager;
import it.caltetor.android.permissions.PermissionPresenter;
import it.caltetor.android.permissions.PermissionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlyersFragment extends Fragment implements PermissionView {
    /**
     * Extra keys for the detail screen; they carry the stored position, not a fresh fix, and their
     * string values differ from the constant names.
     */
    public static final String EXTRA_FLYER_LATITUDE = "EXTRA_LATITUDE";
    public static final String EXTRA_FLYER_LONGITUDE = "EXTRA_LONGITUDE";

    /**
     * Request code given to requestPermissions; onRequestPermissionsResult forwards only results
     * that carry it.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1;

    private ListView mFlyersListView;
    private FlyersAdapter mFlyersAdapter;
    /**
     * Holds the last non-empty response; showFlyersView builds its adapter from it, so it must be
     * set before setUIState(CONTENT).
     */
    private List<Flyer> mFlyers;
    private TextView mEmptyListTextView;
    private ProgressBar mLoadingProgressBar;
    private Group mContentGroup;
    private Group mErrorGroup;
    private UpdateUIReceiver mUpdateUIReceiver;
    private PositionsManager mPositionsManager;
    private PermissionPresenter mPermissionPresenter;
    /**
     * Limits onResume to one automatic location request while no place name is stored; the GPS
     * dialog's positive button resets it so a return from settings tries again.
     */
    private boolean locationAlreadyRequestedOnResume;

    private CompositeDisposable mCompositeDisposable;
    /**
     * Kept apart from the composite's other entries so a newer keystroke can remove it, and
     * RxJava's CompositeDisposable.remove also disposes the removed request.
     */
    private Disposable mSuggestionsDisposable;

    private SearchView locationSearchField;
    private MenuItem locationSearchMenuItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered on the activity here and unregistered in onDestroy; each refresh it delivers
        // reloads the flyers.
        registerUpdateUIReceiver();

        // The presenter decides between requesting, explaining or reporting a granted permission;
        // its view is bound in onResume and unbound in onDestroy.
        mPermissionPresenter = new PermissionPresenter(new PermissionManager(getActivity()));

        GooglePlacesApi googlePlacesAPI = ((CaltetorApplication) getActivity().getApplicationContext()).getGooglePlacesApi();
        GooglePlacesService googlePlacesService = new GooglePlacesService(getContext(), googlePlacesAPI);
        // PositionsManager keeps the chosen position in private preferences, so the last choice
        // survives restarts and every read and write here goes through it.
        mPositionsManager = new PositionsManager(
                getActivity(),
                (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE),
                getString(R.string.my_position_feature_name),
                getActivity().getSharedPreferences("flyers_last_position", Context.MODE_PRIVATE),
                LocationServices.getFusedLocationProviderClient(getActivity()),
                GoogleApiAvailability.getInstance(),
                googlePlacesService
        );
        // Created before onCreateView runs, whose doGetFlyers adds to it.
        mCompositeDisposable = new CompositeDisposable();
    }

    private void registerUpdateUIReceiver() {
        mUpdateUIReceiver = ((CaltetorApplication) getActivity().getApplication()).getUpdateUIReceiver();
        mUpdateUIReceiver.addOnRefresh(() -> {
            this.doGetFlyers();
        });

        mUpdateUIReceiver.register(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View flyersFragmentView = inflater.inflate(R.layout.flyers_fragment, null);
        mFlyersListView = flyersFragmentView.findViewById(R.id.flyers_listview);
        // Opens the detail screen with the stored position, the flyer id and its nearest branch as
        // a Serializable under "nearest_branch".
        mFlyersListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent showFlyerDetailIntent = new Intent(getActivity(), FlyerDetailActivity.class);
            Flyer flyer = (Flyer) mFlyersAdapter.getItem(position);

            // getLastKnownLocation falls back to fixed coordinates when nothing is stored and
            // never returns null, so no check is needed here.
            Location myPosition = mPositionsManager.getLastKnownLocation();

            Bundle bundle = new Bundle();
            bundle.putDouble(EXTRA_FLYER_LATITUDE, myPosition.getLatitude());
            bundle.putDouble(EXTRA_FLYER_LONGITUDE, myPosition.getLongitude());
            bundle.putString(FlyerDetailActivity.EXTRA_CATALOGUE_ID_KEY, flyer.id);
            bundle.putSerializable("nearest_branch", flyer.nearestBranch);
            showFlyerDetailIntent.putExtras(bundle);

            startActivity(showFlyerDetailIntent);
        });
        mLoadingProgressBar = flyersFragmentView.findViewById(R.id.flyers_loading_progressbar);
        mEmptyListTextView = flyersFragmentView.findViewById(R.id.flyers_empty_list_textview);
        mContentGroup = flyersFragmentView.findViewById(R.id.flyers_content_group);
        mErrorGroup = flyersFragmentView.findViewById(R.id.flyers_error_group);

        // Without this, onCreateOptionsMenu is not called and the location search field never
        // exists.
        setHasOptionsMenu(true);

        // Runs only after all five views are found, because setUIState touches each of them on its
        // first call.
        doGetFlyers();

        return flyersFragmentView;
    }

    /**
     * Shared failure path for query, suggestion and device-fix lookups; the stored position is
     * left as it was.
     */
    private void showGeocodingError() {
        setUIState(UIState.GEOCODING_ERROR);
    }

    private void showLoading() {
        setUIState(UIState.LOADING);
    }

    /**
     * Shown when neither GPS nor network provider is enabled; the positive button opens the system
     * location settings, the negative one only dismisses.
     */
    private void askForEnablingGPS() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.flyers_location_disabled_dialog_message);
        builder.setPositiveButton(getActivity().getString(R.string.flyers_location_disabled_dialog_positive_button),
                (dialog, which) -> {
                    // Allow the location request to run again once the user comes back from the settings
                    locationAlreadyRequestedOnResume = false;
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                });

        builder.setNegativeButton(getActivity().getString(R.string.flyers_location_disabled_dialog_negative_button),
                (dialog, id) -> dialog.dismiss());

        builder.create().show();
    }

    /**
     * Shows loading, then requests catalogues for the stored position. Example: stored latitude
     * 45.5 and longitude 9.25 become the parameter gps = "45.5,9.25".
     */
    private void doGetFlyers() {
        setUIState(UIState.LOADING);

        MobileApiService mobileApiService = ((CaltetorApplication) getActivity().getApplicationContext()).getMobileApiService();
        SchedulerManager schedulerManager = ((CaltetorApplication) getActivity().getApplicationContext()).getSchedulerManager();
        Location lastKnownLocation = mPositionsManager.getLastKnownLocation();
        Map<String, String> params = new HashMap<>();
        params.put("gps", lastKnownLocation.getLatitude() + "," + lastKnownLocation.getLongitude());
        // Work runs on the computation scheduler and results arrive on the main thread, since both
        // callbacks change views. An empty list gives EMPTY, a non-empty list gives CONTENT and
        // any error gives ERROR.
        mCompositeDisposable.add(
                mobileApiService.getCatalogues(params)
                        .map(flyersResponse -> flyersResponse.flyers)
                        .subscribeOn(schedulerManager.computation())
                        .observeOn(schedulerManager.mainThread())
                        .subscribe(flyers -> {
                                    // On an empty response mFlyers keeps its previous value; only
                                    // the empty view is shown.
                                    if (flyers.isEmpty()) {
                                        setUIState(UIState.EMPTY);
                                    } else {
                                        mFlyers = flyers;
                                        setUIState(UIState.CONTENT);
                                    }
                                },
                                throwable -> {
                                    setUIState(UIState.ERROR);
                                }));

    }

    /**
     * Resetting first keeps two states from showing at once; each of the five enum values has its
     * own branch.
     */
    private void setUIState(UIState uiState) {
        resetViewsVisibility();
        switch (uiState) {
            case LOADING:
                showLoadingView();
                break;
            case CONTENT:
                showFlyersView();
                break;
            case EMPTY:
                showEmptyView();
                break;
            case ERROR:
                showErrorView();
                break;
            case GEOCODING_ERROR:
                showGeocodingErrorView();
                break;
        }
    }

    /**
     * Reset has already hidden the list and the empty text, so this shows the content group's
     * remaining views plus a short toast.
     */
    private void showGeocodingErrorView() {
        mContentGroup.setVisibility(View.VISIBLE);
        Toast.makeText(getActivity(), R.string.unable_to_determine_position_error, Toast.LENGTH_SHORT).show();
    }

    private void showErrorView() {
        mErrorGroup.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        mContentGroup.setVisibility(View.VISIBLE);
        mEmptyListTextView.setVisibility(View.VISIBLE);
        // The stored place name is formatted into the empty-list message.
        mEmptyListTextView.setText(String.format(getContext().getString(R.string.flyers_empty_text), mPositionsManager.getLastKnownLocationName()));
    }

    private void showFlyersView() {
        mContentGroup.setVisibility(View.VISIBLE);
        mFlyersListView.setVisibility(View.VISIBLE);
        // A new adapter is built on every CONTENT state rather than updating the old one.
        mFlyersAdapter = new FlyersAdapter(mFlyers, getActivity());
        mFlyersListView.setAdapter(mFlyersAdapter);
    }

    private void showLoadingView() {
        mLoadingProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Also clears the empty text so an earlier place name cannot linger.
     */
    private void resetViewsVisibility() {
        mContentGroup.setVisibility(View.GONE);
        mErrorGroup.setVisibility(View.GONE);
        mLoadingProgressBar.setVisibility(View.GONE);
        mFlyersListView.setVisibility(View.GONE);
        mEmptyListTextView.setText("");
        mEmptyListTextView.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        inflater.inflate(R.menu.action_bar_location_search, menu);
        locationSearchMenuItem = menu.findItem(R.id.action_bar_location_search_field);
        locationSearchField = (SearchView) locationSearchMenuItem.getActionView();
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(new ComponentName(getActivity(), HomeActivity.class));
        locationSearchField.setSearchableInfo(searchableInfo);
        locationSearchField.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Collapses the field and shows loading, then geocodes the query's first
                // suggestion; completion reloads the flyers, failure shows the geocoding toast.
                collapseLocationSearchMenuItem();
                setUIState(UIState.LOADING);
                mCompositeDisposable.add(mPositionsManager.getPositionFromText(query)
                        .subscribe(
                                () -> doGetFlyers(),
                                (error) -> showGeocodingError()
                        ));
                // Returning true marks the query as handled, so SearchView does not launch its own
                // search intent.
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Queries of up to two characters show only the "my position" entry. From three
                // characters on, suggestions come from the places service. Suggestion errors are
                // ignored, so the previous list stays. Each request ends the one before it.
                if (newText.length() <= 2) {
                    // Example: "ab" (2 characters) lands here, while "abc" goes to the places
                    // service.
                    setLocationSearchFieldForMyPosition();
                } else {
                    if (mSuggestionsDisposable != null) {
                        mCompositeDisposable.remove(mSuggestionsDisposable);
                    }
                    mSuggestionsDisposable = mPositionsManager.getPositionSuggestions(newText).subscribe(
                            (places) -> setLocationSearchFieldForPlace(places),
                            (error) -> {}
                    );
                    mCompositeDisposable.add(mSuggestionsDisposable);
                }
                return true;
            }
        });
    }

    /**
     * The click listener looks up places.get(position), so the adapter's rows must follow the
     * list's order.
     */
    private void setLocationSearchFieldForPlace(ArrayList<Place> places) {
        CursorAdapter cursorAdapter = SearchFieldCursorAdapterFactory.getCursorAdapterForPlaces(getActivity(), places);
        locationSearchField.setSuggestionsAdapter(cursorAdapter);
        cursorAdapter.notifyDataSetChanged();
        locationSearchField.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Returning false keeps SearchView's default handling of highlighted rows.
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Same flow as a submitted query, but the chosen Place is geocoded directly
                // without a new suggestion lookup.
                collapseLocationSearchMenuItem();
                showLoading();
                mCompositeDisposable.add(
                        mPositionsManager.getPositionFromPlace(places.get(position))
                                .subscribe(
                                        () -> doGetFlyers(),
                                        (error) -> showGeocodingError()
                                )
                );
                return true;
            }
        });
    }

    /**
     * Offers a single "my position" row. A click asks for permission if a provider is enabled and
     * otherwise shows the GPS dialog; the fix then comes through permissionsGranted.
     */
    private void setLocationSearchFieldForMyPosition() {
        CursorAdapter cursorAdapter = SearchFieldCursorAdapterFactory.getCursorAdapterForMyPosition(getActivity());
        locationSearchField.setSuggestionsAdapter(cursorAdapter);
        cursorAdapter.notifyDataSetChanged();
        locationSearchField.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                collapseLocationSearchMenuItem();
                if (mPositionsManager.locationIsAvailable()) {
                    mPermissionPresenter.doWithPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                } else {
                    askForEnablingGPS();
                }
                return true;
            }
        });
    }

    /**
     * The menu item exists only after onCreateOptionsMenu has run, hence the null check.
     */
    private void collapseLocationSearchMenuItem() {
        if (locationSearchMenuItem != null) {
            locationSearchMenuItem.collapseActionView();
        }
    }

    /**
     * Only results for LOCATION_PERMISSION_REQUEST reach the presenter.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            mPermissionPresenter.onRequestPermissionResult(grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on each resume lets presenter callbacks reach the current fragment.
        mPermissionPresenter.bindView(this);

        // A null place name means nothing has been stored yet. The flag is set even when no
        // provider is enabled, so in that case no request is made on later resumes until the GPS
        // dialog resets it.
        if (mPositionsManager.getLastKnownLocationName() == null && !locationAlreadyRequestedOnResume) {
            locationAlreadyRequestedOnResume = true;
            if (mPositionsManager.locationIsAvailable()) {
                mPermissionPresenter.doWithPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the composite also runs the cancel actions PositionsManager sets, removing any
        // pending location listeners.
        mUpdateUIReceiver.unregister(getActivity());
        mPermissionPresenter.unbindView();
        mCompositeDisposable.dispose();
    }

    @Override
    public void requestPermission() {
        // Uses the same request code that onRequestPermissionsResult filters on.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                LOCATION_PERMISSION_REQUEST);
    }

    @Override
    public void showExplainPermissionAlert() {
        // Rationale dialog; its OK button requests the permission again.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.flyers_should_show_request_location_permission_title)
                .setMessage(R.string.flyers_should_show_request_location_permission_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    requestPermission();
                })
                .create()
                .show();
    }

    /**
     * Gets a fix, which PositionsManager stores, then reloads flyers for it. The toast shows
     * before the fix arrives. Without a fix the stored position stays, as after a failed geocoding.
     */
    @Override
    public void permissionsGranted() {
        showLocationToast();
        mCompositeDisposable.add(
                mPositionsManager.getLastLocation().subscribe((location) -> doGetFlyers(),
                        (error) -> showGeocodingError()));
    }

    @Override
    public void permissionsNotGranted() {
        // Used to notify the failure of permission request but we need to do nothing in here
    }

    /**
     * Places the toast near the top, 100 dp down; on a screen with density 2.0 that is 200 pixels.
     */
    private void showLocationToast() {
        Toast toast = Toast.makeText(getActivity(), R.string.localization_message, Toast.LENGTH_SHORT);
        int yOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                getResources().getDisplayMetrics());
        toast.setGravity(Gravity.TOP, 0, yOffset);
        toast.show();
    }

    /**
     * Each value has exactly one branch in setUIState.
     */
    private enum UIState {
        LOADING,
        CONTENT,
        EMPTY,
        ERROR,
        GEOCODING_ERROR
    }
}
