/*
 * Detail-screen base activity that adds a share button and a favourite toggle to the action bar,
 * and shows the favourite presenter's errors and login prompt. Subclasses supply the current offer
 * view model and the filter query. onConfigureActionBar reads the view model once and builds both
 * menu items from it. The application-wide favourite presenter is fetched in onCreate, bound to
 * this view in onResume and unbound in onPause, so it holds this activity only while it is in the
 * foreground.
 */
package it.caltetor.android.offer_detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import it.caltetor.android.R;
import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.analytics.EventSource;
import it.caltetor.android.commons.OfferViewModel;
import it.caltetor.android.favourites.FavouriteActionsPresenter;
import it.caltetor.android.favourites.FavouriteActionsView;
import it.caltetor.android.login.LoginBottomSheetDialog;

public abstract class TpOfferDetailActivity extends OfferDetailActivity implements FavouriteActionsView {

    private MenuItem mFavouriteMenuItem;
    private OfferViewModel mCurrentOfferViewModel;
    private Toast mToast;
    private FavouriteActionsPresenter mFavouriteActionsPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here, because onResume and the favourite click listener both dereference it.
        mFavouriteActionsPresenter = ((CaltetorApplication) getApplication()).getFavouriteActionsPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFavouriteActionsPresenter.bindView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFavouriteActionsPresenter.unbindView();
    }

    @Override
    protected void onConfigureActionBar(Menu menu, ActionBar actionBar) {

        super.onConfigureActionBar(menu, actionBar);

        // The field keeps the view model for configureFavouriteMenuItem, which reads the field for
        // the initial icon state while its listener uses the parameter; both refer to the same
        // object here.
        mCurrentOfferViewModel = getCurrentOfferViewModel();

        configureShareMenuItem(menu, mCurrentOfferViewModel);
        configureFavouriteMenuItem(menu, mCurrentOfferViewModel);
    }

    private void configureFavouriteMenuItem(final Menu menu, final OfferViewModel offerViewModel) {
        // Group 0, order 1 puts this item after the share item (order 0). The empty title leaves
        // only the icon, which starts as "off" until init sets the real state.
        mFavouriteMenuItem = menu.add(0, R.id.menu_item_favourite, 1, "")
                .setIcon(R.drawable.ic_menu_favourite_off);
        mFavouriteMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        final FavouriteMenuItemButton favouriteMenuItemButton = new FavouriteMenuItemButton(this, mFavouriteMenuItem);
        // The initial toggle state comes from the view model's favourite flag, so an offer already
        // in favourites opens with the "on" icon.
        favouriteMenuItemButton.init(mCurrentOfferViewModel.isFavourite());
        mFavouriteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                // The icon flips before the presenter is called, and the button is also passed to
                // the presenter. Returning true marks the click as handled.
                favouriteMenuItemButton.toggle();
                mFavouriteActionsPresenter.tapOnFavouriteButton(offerViewModel.getOffer(), getFilterQuery(), EventSource.OFFER_DETAIL, favouriteMenuItemButton);
                return true;
            }
        });
    }

    private void configureShareMenuItem(Menu menu, final OfferViewModel offerViewModel) {
        menu.add(0, R.id.menu_item_share, 0, getString(R.string.menu_item_share))
                .setIcon(R.drawable.ic_menu_share)
                .setOnMenuItemClickListener(
                        new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // The view model captured when the menu was built is shared, not
                                // one read at click time.
                                startSharingIntent(offerViewModel.getOffer());
                                return true;
                            }
                        })
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }


    /**
     * Any earlier toast is cancelled first, so quick repeated errors replace each other instead of
     * queueing.
     */
    public void showConnectionError() {
        if (mToast != null) {
            mToast.cancel();
        }
        showToast(R.string.connection_error, Toast.LENGTH_LONG);
    }

    private void showToast(int toastMessage, int toastLength) {
        mToast = Toast.makeText(this, toastMessage, toastLength);
        // Anchored to the top-right corner, 60 pixels down on the y axis.
        mToast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 60);
        mToast.show();
    }

    @Override
    public void showAddFavouriteError() {
        // Adding a favourite and removing one both fail with the same connection-error message.
        showConnectionError();
    }

    @Override
    public void showRemoveFavouriteError() {
        showConnectionError();
    }

    @Override
    public void showLoginForm() {
        final LoginBottomSheetDialog loginBottomSheetDialog = LoginBottomSheetDialog.getInstance();
        // Shown as a bottom sheet through the support fragment manager, with no tag.
        loginBottomSheetDialog.show(getSupportFragmentManager(), null);
    }

    protected abstract OfferViewModel getCurrentOfferViewModel();

    protected abstract String getFilterQuery();

    private void startSharingIntent(SharableOffer offer) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, offer.getShareSubject(this))
                .putExtra(Intent.EXTRA_TEXT, offer.getShareText(this));
        // The chooser lets the user pick a target app, titled with the share label; subject and
        // text come from the offer itself.
        startActivity(Intent.createChooser(intent, getString(R.string.menu_item_share)));
    }
}
