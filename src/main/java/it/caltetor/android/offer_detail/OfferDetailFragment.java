/*
 * Fragment that shows one offer's detail inside a scroll view. The offer and the search query
 * travel in the arguments bundle that newInstance builds. onCreateView inflates the detail view,
 * wires its controls, then fills in price, shipping, merchant, title, image and reviews. The
 * image, the go-to-merchant button and the more-details link all go through goToMerchant. It
 * passes the offer, the query and a source label to the application's clickout interactor and
 * shows an error dialog on failure. A separate button opens an email app with the offer's share
 * link.
 */
package it.caltetor.android.offer_detail;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import it.caltetor.android.R;
import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.analytics.EventSource;
import it.caltetor.android.clickout.ClickoutErrorAlertDialog;
import it.caltetor.android.clickout.ClickoutInteractor;
import it.caltetor.android.commons.LoadImage;
import it.caltetor.android.commons.PriceFormatter;
import it.caltetor.android.merchant_reviews.MerchantFeedbackActivity;
import it.caltetor.android.models.Offer;
import it.caltetor.android.models.SpecialCampaign;

import java.util.List;

/**
 * La forma del fragment è definita in {@link #getTpOfferDetailView(Offer, LayoutInflater, ViewGroup, Bundle, boolean)}
 * e popolata poi con {@link #getOfferDetailView(LayoutInflater, ViewGroup, boolean)}
 */
public class OfferDetailFragment extends Fragment {
    /**
     * Argument key for the serialized offer; the query is stored under the literal key "query".
     */
    public static final String OFFER = "offer";
    /**
     * Set in onCreate, so every click handler that calls goToMerchant relies on onCreate having
     * run.
     */
    private ClickoutInteractor mClickoutInteractor;

    public static OfferDetailFragment newInstance(Offer offer, String query) {
        OfferDetailFragment fragment = new OfferDetailFragment();
        // Arguments survive fragment recreation, so the offer is read back from them instead of
        // being kept in a field.
        fragment.setArguments(newBundle(offer, query));
        return fragment;
    }

    protected static Bundle newBundle(Offer offer, String query) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(OFFER, offer);
        bundle.putString("query", query);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment take part in the activity's options menu callbacks.
        setHasOptionsMenu(true);
        mClickoutInteractor = ((CaltetorApplication)getActivity().getApplication()).getClickoutInteractor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root must be a ScrollView, which holds a single direct child, so the detail
        // view is added as that one child.
        ScrollView root = (ScrollView) inflater.inflate(R.layout.offer_detail_fragment, container, false);
        // Passing true enables the tap-on-image clickout for this screen.
        root.addView(getOfferDetailView(inflater, container, true));
        return root;
    }

    private Offer getOffer(Bundle bundle) {
        return (Offer) bundle.getSerializable(OFFER);
    }


    /**
     * Restituisce la vista del dettaglio popolata con i dati dell'offerta.
     */
    protected View getOfferDetailView(LayoutInflater inflater, ViewGroup container, boolean allowTapOnImageClickout) {
        // Arguments must have been built by newBundle, which stores the offer under OFFER.
        Offer offer = getOffer(getArguments());
        // No saved state is passed in; the view is rebuilt from the offer each time.
        View offerDetailView = getTpOfferDetailView(offer, inflater, container, null, allowTapOnImageClickout);
        // The formatter is built from the country string resource, so prices follow that country's
        // format.
        final PriceFormatter priceFormatter = new PriceFormatter(getContext().getResources().getString(R.string.country));
        ((ShippingPriceTextView)offerDetailView.findViewById(R.id.offer_detail_shipping_price)).setPrice(offer.deliveryCost);
        ((TextView)offerDetailView.findViewById(R.id.offer_detail_merchant_name)).setText(offer.merchantName);
        ((TextView)offerDetailView.findViewById(R.id.offer_detail_title)).setText(offer.getName());
        ((TextView)offerDetailView.findViewById(R.id.offer_detail_price)).setText(priceFormatter.format(offer.getPrice()));
        // The product image is loaded from the offer's image URL through LoadImage.
        LoadImage.into((ImageView)offerDetailView.findViewById(R.id.offer_detail_image)).fromUrl(offer.image).load();
        configureReviewsView(offer, offerDetailView);
        return offerDetailView;
    }

    /**
     * Two thresholds apply. Any review makes the feedback area open the merchant's feedback screen
     * and shows the count, and ten or more also show the rating bar. For example, 4 reviews give a
     * clickable count with no stars, while 0 reviews show the no-reviews text instead.
     */
    private void configureReviewsView(Offer offer, View offerDetailView) {

        View merchantFeedbackView = offerDetailView.findViewById(R.id.offer_detail_merchant_feedback);
        TextView reviewsCountTextView = offerDetailView.findViewById(R.id.offer_detail_merchant_rating_reviews);
        if (offer.reviewsCount > 0) {
            merchantFeedbackView.setOnClickListener(view -> startActivity(MerchantFeedbackActivity.getStartIntent(getActivity(), offer.merchantId, offer.merchantName)));
            // The review count fills the placeholder of the opinions format string.
            reviewsCountTextView.setText(String.format(getString(R.string.offer_detail_toformat_opinions), offer.reviewsCount));
        }
        else {
            // This branch sets no listener, so the area is only made non-clickable.
            merchantFeedbackView.setClickable(false);
            reviewsCountTextView.setVisibility(View.GONE);
            offerDetailView.findViewById(R.id.offer_detail_merchant_rating_no_reviews).setVisibility(View.VISIBLE);
        }
        ReadOnlyRatingBar readOnlyRatingBar = offerDetailView.findViewById(R.id.offer_detail_merchant_rating_bar);
        if (offer.reviewsCount >= 10) {
            readOnlyRatingBar.setRating(offer.getMerchantRating());
            readOnlyRatingBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the bare view and attaches listeners, description and campaign; getOfferDetailView
     * then fills in prices, names, image and reviews. savedInstanceState is not used.
     */
    private View getTpOfferDetailView(Offer offer, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean allowTapOnImageClickout) {

        View offerDetailView = inflater.inflate(R.layout.offer_detail_fragment_view, container, false);

        // When false, the image gets no click listener at all.
        if (allowTapOnImageClickout) {
            configureOfferDetailImage(offer, offerDetailView);
        }
        configureGoToMerchantButton(offer, offerDetailView);
        configureBuyFromPCButton(offer, offerDetailView);
        configureOfferDetailDescription(offer, offerDetailView);
        configureMoreDetailsTextView(offer, offerDetailView);
        configureSpecialCampaign(offer.specialCampaign, offerDetailView);

        return offerDetailView;
    }

    private void configureOfferDetailImage(final Offer offer, View offerDetailView) {
        View imageView = offerDetailView.findViewById(R.id.offer_detail_image);
        // The source labels tell the clickout interactor which control was tapped.
        imageView.setOnClickListener((notUsed) -> goToMerchant(offer, EventSource.IMAGE));
    }

    /**
     * The lambda runs only when the clickout fails and shows an error dialog on the hosting
     * activity; the query comes from the arguments and is empty when the offer was opened by id.
     */
    private void goToMerchant(Offer offer, String clickoutSource) {
        mClickoutInteractor.goToMerchant(getContext(), offer, getArguments().getString("query"), clickoutSource,  () -> {
            ClickoutErrorAlertDialog alertDialog = new ClickoutErrorAlertDialog();
            alertDialog.show(getActivity());
        });
    }

    private void configureGoToMerchantButton(final Offer offer, View offerDetailView) {
        offerDetailView.findViewById(R.id.offer_detail_go_to_merchant_button).setOnClickListener((View v) -> goToMerchant(offer, EventSource.BUTTON));
    }

    private void configureBuyFromPCButton(final Offer offer, View itemDetailView){
        View buyFromPCButton = itemDetailView.findViewById(R.id.offer_detail_send_product_via_email_button);
        buyFromPCButton.setOnClickListener((View view) -> {
            // The recipient is read from the application's email picker at click time, not when
            // the view is built.
            String emailAddress = ((CaltetorApplication) getActivity().getApplication()).getEmailPicker().getEmailAddress();
            // ACTION_SENDTO with a mailto URI limits the handlers to email apps.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress,null));
            intent.putExtra(Intent.EXTRA_SUBJECT, offer.getName());
            // The share URL fills the placeholder of the email body string.
            intent.putExtra(Intent.EXTRA_TEXT, String.format(getContext().getString(R.string.send_product_via_email_email_body), offer.urlForShare));
            // Checking for a handler first avoids ActivityNotFoundException when no email app is
            // installed; in that case the user sees a toast.
            List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (activities.size() > 0) {
                startActivity(intent);
            }
            else {
                Toast.makeText(getContext(), R.string.send_product_via_email_install_email_app_message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void configureOfferDetailDescription(Offer offer, View offerDetailView) {
        TextView descriptionView = offerDetailView.findViewById(R.id.offer_detail_description);
        // The offer builds its own description and needs a Context to do so.
        descriptionView.setText(offer.getDescription(getContext()));
    }

    private void configureMoreDetailsTextView(final Offer offer, View offerDetailView){
        offerDetailView.findViewById(R.id.offer_detail_more_details).setOnClickListener((notUsed) -> goToMerchant(offer, EventSource.LINK));
    }

    /**
     * The campaign block shows only when both a campaign and its badge exist. A promoDiscount of
     * "0" hides the listing price and the discount; listingPrice "99" with promoDiscount "20"
     * shows "99 €" and "-20%".
     */
    private void configureSpecialCampaign(SpecialCampaign specialCampaign, View offerDetailView) {
        if (specialCampaign != null && specialCampaign.badge != null) {
            offerDetailView.findViewById(R.id.special_campaign_layout).setVisibility(View.VISIBLE);
            TextView listingPriceTextView = offerDetailView.findViewById(R.id.special_campaign_listing_price_textview);
            TextView promoDiscountTextView = offerDetailView.findViewById(R.id.special_campaign_promo_discount_textview);
            // promoDiscount must be an integer string; parseInt throws NumberFormatException
            // otherwise, null included.
            if (Integer.parseInt(specialCampaign.promoDiscount) == 0) {
                listingPriceTextView.setVisibility(View.GONE);
                promoDiscountTextView.setVisibility(View.GONE);
            }
            else {
                listingPriceTextView.setVisibility(View.VISIBLE);
                promoDiscountTextView.setVisibility(View.VISIBLE);
                listingPriceTextView.setText(String.format("%s €", specialCampaign.listingPrice));
                // %% prints a literal percent sign after the discount.
                promoDiscountTextView.setText(String.format("-%s%%", specialCampaign.promoDiscount));
            }
            TextView labelBadgeTextView = offerDetailView.findViewById(R.id.special_campaign_badge_textview);
            labelBadgeTextView.setText(specialCampaign.badge.label);
            // The badge colours must be strings that Color.parseColor accepts, such as #RRGGBB;
            // any other value throws IllegalArgumentException.
            labelBadgeTextView.setTextColor(Color.parseColor(specialCampaign.badge.textColor));
            // The badge's background in the layout must be a GradientDrawable, whose fill is
            // recoloured for each offer.
            GradientDrawable badgeBackground = (GradientDrawable) labelBadgeTextView.getBackground();
            badgeBackground.setColor(Color.parseColor(specialCampaign.badge.backgroundColor));
        }
        else {
            // The block is hidden here explicitly, so its visibility in the layout does not
            // matter.
            offerDetailView.findViewById(R.id.special_campaign_layout).setVisibility(View.GONE);
        }
    }
}
