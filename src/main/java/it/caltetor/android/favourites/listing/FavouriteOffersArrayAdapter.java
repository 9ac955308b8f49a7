/*
 * Binds each favourite offer to a list row: the title, or a not-available text for ZombieOffer
 * entries; the image; the days since the last update; the current price; the old price and saving
 * when discounted; an unread dot; and an alert threshold field and notification checkbox that
 * report to a ThresholdPriceUpdateListener. Action mode disables those inputs and makes a row tap
 * flip the row's checked state. Taps and long presses are forwarded to the ListView's own
 * listeners, so setListView must run first. New data arrives through refreshFavouriteOffers.
 */
package it.caltetor.android.favourites.listing;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hirondelle.date4j.DateTime;

import it.caltetor.android.R;
import it.caltetor.android.commons.ListViewAsyncArrayAdapter;
import it.caltetor.android.commons.LoadImage;
import it.caltetor.android.commons.PriceFormatter;
import it.caltetor.android.commons_ui.CurrencyEditText;
import it.caltetor.android.favourites.FavouriteOfferUpdatePresenter;
import it.caltetor.android.favourites.models.FavouriteOffer;
import it.caltetor.android.favourites.models.ZombieOffer;
import it.caltetor.android.models.Offer;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class FavouriteOffersArrayAdapter extends ListViewAsyncArrayAdapter<FavouriteOffer> {

    private final Activity activity;
    /**
     * Null until setListView runs; the row click handlers dereference it.
     */
    private ListView list = null;
    public ArrayList<FavouriteOffer> favourites;
    private boolean isInActionMode = false;
    private final FavouriteOfferUpdatePresenter mFavouriteOfferUpdatePresenter;
    private PriceFormatter mPriceFormatter;

    public FavouriteOffersArrayAdapter(Activity activity, FavouriteOfferUpdatePresenter favouriteOfferUpdatePresenter) {
        super(activity, R.layout.favourite_offer_listview_item, R.layout.tutorial_content, true);
        this.activity = activity;
        this.mFavouriteOfferUpdatePresenter = favouriteOfferUpdatePresenter;
        this.mPriceFormatter = new PriceFormatter(activity.getResources().getString(R.string.country));
    }

    /**
     * Links the two both ways: the adapter keeps the list for its click handlers and installs
     * itself as the list's adapter.
     */
    public void setListView(ListView list) {
        this.list = list;
        list.setAdapter(this);
    }

    /**
     * Zero gives the today text and one gives the one-day text. Any other count is formatted into
     * the days-ago text; for example, 4 yields that string with 4 filled in.
     */
    private String getTimeElapsedMessage(int pastDays) {
        if (pastDays == 0) {
            return getContext().getResources().getString(R.string.added_today);
        } else if (pastDays == 1) {
            return getContext().getResources().getString(R.string.added_one_day_ago);
        } else {
            return String.format(getContext().getResources().getString(R.string.added_days_ago), pastDays);
        }
    }

    @Override
    protected View getEmptyPlaceholderView(LayoutInflater inflater) {
        return new View(getContext());
    }

    /**
     * Notifying rebuilds every visible row, so the inputs and tap behaviour follow the new mode.
     */
    public void setActionMode(boolean actionMode) {
        this.isInActionMode = actionMode;
        this.notifyDataSetChanged();
    }

    private void togglePriceSavingGroupVisibility(View convertView, int visibility) {
        convertView.findViewById(R.id.priceLabel).setVisibility(visibility);
        convertView.findViewById(R.id.oldPriceGroup).setVisibility(visibility);
        convertView.findViewById(R.id.priceSavingGroup).setVisibility(visibility);
    }

    @Override
    public View getItemView(FavouriteOffer favouriteOffer, final int position, View convertView, ViewGroup parent) {
        Offer offer = favouriteOffer.offer;
        if (favouriteOffer.offer instanceof ZombieOffer) {
            ((TextView) convertView.findViewById(R.id.offer_listing_item_title)).setText(getContext().getResources().getString(R.string.offer_not_available_anymore));
        } else {
            ((TextView) convertView.findViewById(R.id.offer_listing_item_title)).setText(offer.getName());
        }
        // The image loads from offer.image even for ZombieOffer entries. The next statement counts
        // the days from the favourite's update to today in the device time zone.
        LoadImage.into((ImageView) convertView.findViewById(R.id.offer_listing_item_image)).fromUrl(offer.image).load();
        ((TextView) convertView.findViewById(R.id.textViewDaysAgo)).setText(
                getTimeElapsedMessage(favouriteOffer.getPastDaysFromUpdateTo(DateTime.today(TimeZone.getDefault()))));
        // The inputs are enabled only outside action mode and only when the offer's class is not
        // exactly ZombieOffer.
        boolean canBeDisplayed = !isInActionMode && !offer.getClass().equals(ZombieOffer.class);
        // A new listener is made on each bind and is shared by this row's threshold field and
        // checkbox.
        ThresholdPriceUpdateListener thresholdPriceUpdateListener = new ThresholdPriceUpdateListener(activity, favouriteOffer, mFavouriteOfferUpdatePresenter);
        initCurrencyEditText(favouriteOffer, convertView, canBeDisplayed, thresholdPriceUpdateListener);
        initNotificationEnabledCheckBox(favouriteOffer, convertView, thresholdPriceUpdateListener, canBeDisplayed);
        ((TextView) convertView.findViewById(R.id.offer_listing_item_price)).setText(mPriceFormatter.format(offer.getPrice()));
        // The saving is oldPrice minus the current price; for example, 120 and 100 show 20.
        if (favouriteOffer.isDiscounted()) {
            ((TextView) convertView.findViewById(R.id.favourite_offer_listview_item_oldprice)).setText(mPriceFormatter.format(favouriteOffer.oldPrice));
            ((TextView) convertView.findViewById(R.id.favourite_listview_item_price_saving)).setText(mPriceFormatter.format(favouriteOffer.oldPrice - offer.getPrice()));
            togglePriceSavingGroupVisibility(convertView, View.VISIBLE);
        } else {
            togglePriceSavingGroupVisibility(convertView, View.GONE);
        }
        // INVISIBLE keeps the dot's space, so the row layout does not shift.
        convertView.findViewById(R.id.unread_indicator).setVisibility(favouriteOffer.isUnread() ? View.VISIBLE : View.INVISIBLE);

        // Taps on the content area are passed to the ListView's item-click listener with a null
        // parent. In action mode the row's checked state is flipped first, so that listener sees
        // the new selection.
        convertView.findViewById(R.id.favourite_offer_listview_item_content).setOnClickListener(view -> {
            if (isInActionMode) {
                list.setItemChecked(position, !list.getCheckedItemPositions().get(position));
            }
            list.getOnItemClickListener().onItemClick(null, view, position, getItemId(position));
        });
        // Long presses go to the list's long-click listener, and its return value decides whether
        // the press is consumed.
        convertView.findViewById(R.id.favourite_offer_listview_item_content).setOnLongClickListener(view -> list.getOnItemLongClickListener().onItemLongClick(null, view, position, getItemId(position)));
        return convertView;
    }

    private void initCurrencyEditText(FavouriteOffer favouriteOffer, View convertView, boolean canBeDisplayed, ThresholdPriceUpdateListener thresholdPriceUpdateListener) {
        CurrencyEditText priceEditText = convertView.findViewById(R.id.favourite_offer_listview_item_threshold_edit_text);
        // Only a positive threshold is shown; otherwise the text is cleared, so a recycled row
        // does not keep another offer's value.
        if (favouriteOffer.priceForAlert > 0) {
            priceEditText.setPrice(favouriteOffer.priceForAlert);
        } else {
            priceEditText.setText("");
        }
        priceEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        priceEditText.setOnEditorActionListener(thresholdPriceUpdateListener);
        priceEditText.setEnabled(canBeDisplayed);
    }

    private void initNotificationEnabledCheckBox(FavouriteOffer favouriteOffer, View convertView, ThresholdPriceUpdateListener thresholdPriceUpdateListener, boolean canBeDisplayed) {
        CheckBox notificationEnabled = convertView.findViewById(R.id.notifications_enabled_checkbox);
        // The listener is detached before setChecked, so restoring a recycled row's state fires
        // neither the old listener nor the new one.
        notificationEnabled.setOnCheckedChangeListener(null);
        notificationEnabled.setChecked(favouriteOffer.notification);
        notificationEnabled.setOnCheckedChangeListener(thresholdPriceUpdateListener);
        notificationEnabled.setEnabled(canBeDisplayed);
    }

    @Override
    public ArrayList<FavouriteOffer> getData() {
        return null;
    }

    /**
     * The list must be an ArrayList because it is cast; it is stored here and then passed to the
     * base class as a successful result.
     */
    public void refreshFavouriteOffers(List<FavouriteOffer> favouriteOffers) {
        this.favourites = (ArrayList<FavouriteOffer>) favouriteOffers;
        super.onRequestSuccess(this.favourites);
    }
}
