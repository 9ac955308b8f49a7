/*
 * Shows the user's favourite offers in an editable list. It is driven by a presenter taken from
 * the application object, which calls back into the view methods here to show rows, loading, empty
 * and error states. Each resume binds the fragment to the presenter, registers a refresh receiver,
 * clears the adapter and starts a load; each pause unbinds and unregisters, so the presenter holds
 * this view only while it is resumed. Multi-select editing runs through the list's action mode:
 * the menu item starts it, the adapter is told when it starts and ends, and checked rows go to the
 * presenter for removal.
 */
package it.caltetor.android.favourites.listing;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import it.caltetor.android.R;
import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.commons.NoConnectionFragment;
import it.caltetor.android.commons.UpdateUIReceiver;
import it.caltetor.android.commons_ui.EditableListView;
import it.caltetor.android.favourites.detail.FavouriteOfferDetailActivity;
import it.caltetor.android.favourites.models.FavouriteOffer;
import it.caltetor.android.models.Offer;

import java.util.ArrayList;
import java.util.List;

public class FavouritesFragment extends Fragment implements FavouriteOffersView {

	/**
	 * Shared presenter from the application, bound to this fragment in onResume and unbound in
	 * onPause.
	 */
	private FavouriteOffersPresenter mFavouriteOffersPresenter;

	/**
	 * Footer row whose loading message is toggled by showLoadingView and hideLoadingView; it
	 * starts hidden.
	 */
	private View mLoadingFooterView;
	private EditableListView mListView;
	private UpdateUIReceiver mUpdateUIReceiver;
	/**
	 * Child fragment added hidden when the view is created and shown only by showErrorPlaceholder.
	 */
	private NoConnectionFragment noConnectionFragment;
	private FragmentManager childFragmentManager;

	private View mEmptyFavouritesView;

	private FavouriteOffersArrayAdapter favouriteOffersArrayAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mFavouriteOffersPresenter = ((CaltetorApplication) getActivity().getApplication()).getFavouriteOffersPresenter();
		// The adapter is built in onCreate, before any view exists, so onCreateOptionsMenu and
		// onCreateView can rely on it; it gets the application's update presenter.
		favouriteOffersArrayAdapter = new FavouriteOffersArrayAdapter(getActivity(), ((CaltetorApplication) getActivity().getApplication()).getFavouriteOfferUpdatePresenter());
		// Cached so every show and hide of noConnectionFragment goes through the same child
		// manager.
		childFragmentManager=getChildFragmentManager();
	}

	/**
	 * Runs on each onResume: a fresh reload runnable is added and the receiver is registered
	 * against the activity, to be unregistered in onPause.
	 */
	private void registerUpdateUIReceiver(){
		mUpdateUIReceiver = ((CaltetorApplication) getActivity().getApplication()).getUpdateUIReceiver();
		// A refresh only asks the presenter to reload; the results come back through
		// showFavourites.
		Runnable runnable = () -> mFavouriteOffersPresenter.loadFavouriteOffers();
		mUpdateUIReceiver.addOnRefresh(runnable);
		mUpdateUIReceiver.register(getActivity());
	}

	/**
	 * @noinspection ConstantConditions
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Clicking the edit item starts the list's action mode, which in turn calls
		// onCreateActionMode below.
		MenuItem menuItem = menu.add(0, R.id.menu_item_edit_favourites, 1, getString(R.string.select)).setIcon(R.drawable.ic_menu_edit).setOnMenuItemClickListener(item -> {
			mListView.startActionMode();
			return true;
		});
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Visible only when the adapter has rows. The observer registered in onCreateView
		// invalidates the menu on every adapter change, so this check reruns; after the last
		// favourite is removed the item disappears.
		menuItem.setVisible(favouriteOffersArrayAdapter != null && !favouriteOffersArrayAdapter.isEmpty());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.favourites, null);
		mListView = rootView.findViewById(R.id.favourites_list);
		// Inflated against the list for its layout params but not attached; addFooterView attaches
		// it below.
		mLoadingFooterView = inflater.inflate(R.layout.loading, mListView, false);
		mLoadingFooterView.findViewById(R.id.loading_message).setVisibility(View.GONE);
		mEmptyFavouritesView = rootView.findViewById(R.id.empty_favourites_view);
		mListView.addFooterView(mLoadingFooterView);
		mListView.setFooterDividersEnabled(false);

		favouriteOffersArrayAdapter.setListView(mListView);
		favouriteOffersArrayAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				FragmentActivity activity = getActivity();
				if (activity != null) {
					// Refresh the menu item only while attached to an activity
					activity.supportInvalidateOptionsMenu();
				}
			}
		});

		mListView.setOnSingleItemClickListener(new EditableListView.OnSingleItemClickListener() {
			@Override
			public void onSingleItemClick(int position) {
				// The clicked list position is passed unchanged to the detail activity.
				startActivity(FavouriteOfferDetailActivity.getStartIntent(getActivity(), position));
			}
		});

		mListView.setActivity(getActivity());
		mListView.setOnListViewEditListener(new EditableListView.OnListViewEditListener() {
			@Override
			public void onDeleteCheckedPositions(SparseBooleanArray allSelectedPositions) {
				List<Offer> offers = new ArrayList<>();
				// Walks every list row and reads the list's own checked positions rather than the
				// passed array, collecting the offer of each checked row.
				for(int i = 0; i<mListView.getCount(); i++)
					if(mListView.getCheckedItemPositions().get(i))
						offers.add(favouriteOffersArrayAdapter.getItem(i).offer);
				// All checked offers are removed in one presenter call.
				mFavouriteOffersPresenter.removeFavourites(offers);
			}

			@Override
			public void onCreateActionMode(ActionMode mode, Menu menu) {
				// The adapter is switched into selection mode here and back in
				// onDestroyActionMode.
				favouriteOffersArrayAdapter.setActionMode(true);
			}

			@Override
			public void onDestroyActionMode() {
				favouriteOffersArrayAdapter.setActionMode(false);
			}
		});

		// Runs every time the view is created, adding a new hidden NoConnectionFragment to the
		// container.
		initNoConnectionFragment();
		return rootView;
	}

	private void initNoConnectionFragment() {
		noConnectionFragment=new NoConnectionFragment();
		noConnectionFragment.enableRefreshButton();
		// Adding and hiding in one transaction keeps the placeholder from appearing until a load
		// fails.
		FragmentTransaction ft= childFragmentManager.beginTransaction();
		ft.add(R.id.no_connection_fragment_container,noConnectionFragment);
		ft.hide(noConnectionFragment);
		ft.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Bound before loading so the load's callbacks reach this view.
		mFavouriteOffersPresenter.bindView(this);
		registerUpdateUIReceiver();

		// Visibility is reset to the list before each reload; the presenter then picks the empty
		// or error placeholder.
		mListView.setVisibility(View.VISIBLE);
		mEmptyFavouritesView.setVisibility(View.GONE);
		fillFavouritesOffersArrayAdapter();
	}

	@Override
	public void onPause() {
		super.onPause();
		mFavouriteOffersPresenter.unbindView();
		// Pairs with the register call made in registerUpdateUIReceiver.
		mUpdateUIReceiver.unregister(getActivity());
	}

	private void fillFavouritesOffersArrayAdapter() {
		// Clearing and notifying first empties the list and, through the observer, hides the edit
		// item while the load runs.
		favouriteOffersArrayAdapter.reset();
		favouriteOffersArrayAdapter.notifyDataSetChanged();
		mFavouriteOffersPresenter.loadFavouriteOffers();
	}
	
	@Override
	public void showFavourites(List<FavouriteOffer> favouriteOffers) {
		favouriteOffersArrayAdapter.refreshFavouriteOffers(favouriteOffers);
	}

	@Override
	public void showErrorPlaceholder(Throwable e) {
		mListView.setVisibility(View.GONE);
		// Hides the list and shows the child placeholder; hideErrorPlaceholder hides only the
		// placeholder and leaves the list hidden.
		childFragmentManager.beginTransaction().show(noConnectionFragment).commit();
	}

	@Override
	public void showRemoveFavouriteError(){
		Toast.makeText(getContext(), getContext().getText(R.string.connection_error), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showLoadingView() {
		// The list must be visible because the loading message lives in its footer.
		mListView.setVisibility(View.VISIBLE);
		mLoadingFooterView.findViewById(R.id.loading_message).setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoadingView() {
		mLoadingFooterView.findViewById(R.id.loading_message).setVisibility(View.GONE);
	}

	@Override
	public void showEmptyFavouritesPlaceholder() {
		mListView.setVisibility(View.GONE);
		mEmptyFavouritesView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideEmptyFavouritesPlaceholder() {
		mEmptyFavouritesView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideErrorPlaceholder() {
		childFragmentManager.beginTransaction().hide(noConnectionFragment).commit();
	}

	/**
	 * Ends selection mode from outside; the null check covers calls before onCreateView has run.
	 */
	public void closeFavouritesEditMode() {
		if (mListView != null) {
			mListView.stopActionMode();
		}
	}

}
