/*
 * Drives the offer screens and the offer modules that JS calls, on a host that ReactHost.start
 * brings up first in every test. The checks read views, the intents the screens start, the events
 * the SDKs record and the clickouts the REST API replacement keeps. openOffer takes
 * SingleOfferDetailActivity through a resume, pause and resume before it is shown, then waits for
 * the OfferDetailFragment's view, which offerView and text read. aBrowserOpens gives a clickout
 * URL an activity to resolve to. logIn signs up a fresh user and sets the id and token from that
 * user's login link, so favourites start empty.
 */
package it.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import it.caltetor.android.commons.ListViewAsyncArrayAdapter;
import it.caltetor.android.commons.react_native.ReactFragmentBundle;
import it.caltetor.android.login.LoginBottomSheetDialog;
import it.caltetor.android.merchant_reviews.MerchantFeedbackActivity;
import it.caltetor.android.more.ContactUsActivity;
import it.caltetor.android.offer_detail.OfferDetailFragment;
import it.caltetor.android.offer_detail.SingleOfferDetailActivity;
import it.caltetor.android.product_variation_detail.ProductVariationReviewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import restapi.RestApiServer;

/**
 * An offer's detail and the clickout to its merchant, the offer modules JS calls, the merchant's
 * reviews and a product variation's reviews, against the REST API replacement.
 */
@RunWith(CaltetorTestRunner.class)
public class OfferTest {

    /**
     * The merchant URL that offer 1001 clicks out to. aBrowserOpens registers it, and the test
     * expects it back as the data of the started intent.
     */
    private static final String OFFER_URL = "http://localhost:18080/go/1001";

    @Test
    public void anOfferByIdShowsItsDetailAndClicksOutToTheMerchant() throws Exception {
        ReactHost.start();
        // The token served here is the deviceid the clickout must carry, checked further down, so
        // it is served before the click happens.
        String deviceId = PlayServicesToken.serve();
        // Gives the VIEW intent for the offer URL an activity to resolve to, so the click ends in
        // a started intent that getNextStartedActivity can read.
        aBrowserOpens(OFFER_URL);
        SingleOfferDetailActivity detail = openOffer("1001");
        View view = offerView(detail);
        assertEquals("Apple iPhone 15 128GB", text(view, R.id.offer_detail_title));
        // Only the start of the formatted price is checked: the Italian decimal comma and two
        // decimals, whatever follows them.
        assertTrue(text(view, R.id.offer_detail_price).startsWith("789,00"));
        assertEquals("Black Friday", text(view, R.id.special_campaign_badge_textview));
        assertEquals("899,00 €", text(view, R.id.special_campaign_listing_price_textview));
        // The figure agrees with 789 against 899: a 110 drop is about 12.2%, shown as -12%.
        assertEquals("-12%", text(view, R.id.special_campaign_promo_discount_textview));
        assertEquals("25 opinioni", text(view, R.id.offer_detail_merchant_rating_reviews));
        assertEquals(View.VISIBLE, view.findViewById(R.id.offer_detail_merchant_rating_bar).getVisibility());

        view.findViewById(R.id.offer_detail_go_to_merchant_button).performClick();
        // getNextStartedActivity pops the queue of started intents, so each intent can be read
        // only once.
        assertEquals(OFFER_URL, shadowOf(detail).getNextStartedActivity().getDataString());
        RestApiServer server = RestApiServer.start();
        // Clickouts are recorded on the server side after the click, so this waits until one of
        // them carries both offer 1001 and the served token.
        assertTrue(ReactHost.idleUntil(() -> server.clickouts().stream().anyMatch(clickout ->
                clickout.get("offerid").equals("1001") && clickout.get("deviceid").equals(deviceId))));
        // The clickout is tracked as a purchase with the offer's data, its revenue the offer's cpc.
        String facebook = Sdks.facebookEvent("fb_mobile_purchase");
        assertTrue(facebook, facebook.contains("\"fb_content_id\":\"1001\"") && facebook.contains("\"_valueToSum\":0.25"));
        String firebase = Sdks.analyticsEvent("purchase");
        // The Firebase purchase reuses t-1001 as its transaction id and the cpc of 0.25 as its
        // value.
        assertTrue(firebase, firebase.contains("item_id=1001") && firebase.contains("transaction_id=t-1001") && firebase.contains("value=0.25"));
        String google = Sdks.googleAnalyticsHit();
        // The Google Analytics hit is matched on its values alone, each behind an "=", without the
        // parameter names.
        assertTrue(google, google.contains("=t-1001") && google.contains("=0.25") && google.contains("=Elettro Milano"));

        // Nothing is registered to handle e-mail, and the screen answers with its
        // install-an-e-mail-app toast.
        view.findViewById(R.id.offer_detail_send_product_via_email_button).performClick();
        assertEquals(detail.getString(R.string.send_product_via_email_install_email_app_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOfferJsTapsClicksOutWithItsUrlCpcAndTransaction() throws Exception {
        // get() on the started host's controller returns the Activity, whose started intents are
        // read through its shadow.
        Activity host = ReactHost.start().get();
        String deviceId = PlayServicesToken.serve();
        String url = "http://localhost:18080/go/1002";
        aBrowserOpens(url);
        // The offer reaches the module as a JSON string. Its price and cpc are strings holding
        // decimals.
        String offer = "{\"id\":\"1002\",\"productname\":\"Apple iPhone 15 128GB Nero\",\"price\":\"809.90\","
                + "\"merchantname\":\"Tutto Tech\",\"url\":\"" + url + "\",\"cpc\":\"0.40\",\"transactionid\":\"t-js\"}";
        // The last argument is the search token, which the clickout must report as searchtoken.
        ReactHost.call("OffersListModule", "tapOnOfferItem", offer, "search-1");
        assertEquals(url, shadowOf(host).getNextStartedActivity().getDataString());
        RestApiServer server = RestApiServer.start();
        // The price is sent as "809.90" but recorded as "809.9", so it reaches the server as a
        // number rather than as the original string.
        assertTrue(ReactHost.idleUntil(() -> server.clickouts().stream().anyMatch(clickout -> clickout.get("offerid").equals("1002")
                && clickout.get("price").equals("809.9") && clickout.get("searchtoken").equals("search-1")
                && clickout.get("deviceid").equals(deviceId))));
        String purchase = Sdks.analyticsEvent("purchase");
        // The cpc "0.40" comes out as value=0.4, again passed on as a number.
        assertTrue(purchase, purchase.contains("transaction_id=t-js") && purchase.contains("value=0.4"));

        // The detail module's go-to-merchant call, given the same offer, opens the same URL. Only
        // the started intent is checked here.
        ReactHost.call("OfferDetailModule", "tapOnGoToMerchantButton", offer, "detail");
        assertEquals(url, shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void anOfferNothingOpensOffersToContactUs() throws Exception {
        ReactHost.start();
        SingleOfferDetailActivity detail = openOffer("2001");
        offerView(detail).findViewById(R.id.offer_detail_more_details).performClick();
        // The latest dialog is the one the more-details tap just showed. Its positive button leads
        // on to contact us.
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pending work runs before the started intent is read.
        ReactHost.idle();
        Intent contactUs = shadowOf(detail).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), contactUs.getComponent().getClassName());

        // The contact screen is built from the very intent that was started, so any extras it
        // carries are in place.
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, contactUs).setup().get();
        contact.findViewById(R.id.contact_us_write_button).performClick();
        // The scheme-specific part of the data URI is the address without its scheme.
        assertEquals("assistenza@caltetor.it", shadowOf(contact).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    @Test
    public void theListingsFavouriteButtonAsksForLoginThenAddsAndRemovesTheOffer() throws Exception {
        Activity host = ReactHost.start().get();
        String offer = "{\"id\":\"1003\",\"productname\":\"Samsung Galaxy S24 256GB\",\"price\":\"699.00\",\"fpn\":\"FPN-S24\"}";
        ReactHost.call("OffersListModule", "tapOnFavouriteButton", offer, "token-1");
        // loginSheetShown reads the support fragment manager, hence the cast. With no logged-in
        // user the first tap only shows the login sheet.
        assertTrue(loginSheetShown((AppCompatActivity) host));

        // A new user has no favourites, so the next tap adds the offer, and the one after that
        // removes it again.
        logIn();
        ReactHost.call("OffersListModule", "tapOnFavouriteButton", offer, "token-1");
        // The repository changes asynchronously, so the check waits for isFavourite before loading
        // the list.
        assertTrue(ReactHost.idleUntil(() -> ReactHost.application().getFavouritesRepository().isFavourite("1003")));
        // load() returns a single list, read with blockingGet. Its first entry's offer must be the
        // one tapped.
        assertEquals("1003", ReactHost.application().getFavouritesRepository().load().blockingGet().get(0).offer.id);
        ReactHost.call("OffersListModule", "tapOnFavouriteButton", offer, "token-1");
        assertTrue(ReactHost.idleUntil(() -> !ReactHost.application().getFavouritesRepository().isFavourite("1003")));
        assertTrue(ReactHost.application().getFavouritesRepository().load().blockingGet().isEmpty());
    }

    @Test
    public void theMerchantsAverageAndItsReviewsComePageByPage() throws Exception {
        Activity host = ReactHost.start().get();
        // The arguments are the merchant id and its name. The call starts MerchantFeedbackActivity
        // from the host.
        ReactHost.call("OfferDetailModule", "tapOnMerchantInfo", "m1", "Elettro Milano");
        // visible() attaches the window, so the list gets laid out with a height, which the
        // scrolling below depends on.
        MerchantFeedbackActivity feedback = Robolectric.buildActivity(MerchantFeedbackActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        ListView list = feedback.findViewById(R.id.merchant_feedback_list);
        // The list wraps its adapter in a HeaderViewListAdapter for its extra rows, so it is
        // unwrapped to reach the reviews adapter.
        ListViewAsyncArrayAdapter<?> reviews = (ListViewAsyncArrayAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The first page holds 20 of the merchant's 25 reviews, the count shown in the header,
        // which leaves a second page of 5.
        assertTrue(ReactHost.idleUntil(() -> reviews.getTotalOffersCount() == 20));
        assertEquals("Elettro Milano", text(feedback.getWindow().getDecorView(), R.id.merchant_feedback_merchant_name));
        assertEquals("25 opinioni", text(feedback.getWindow().getDecorView(), R.id.merchant_feedback_reviews_count));

        // With no view to reuse a fresh row is inflated. The first review carries a merchant
        // reply, so that part is shown.
        View first = reviews.getView(0, null, list);
        assertEquals(View.VISIBLE, first.findViewById(R.id.customer_review_listview_item_reply).getVisibility());
        assertEquals("Grazie per la fiducia!", text(first, R.id.customer_review_listview_item_reply_text));
        // The second review's row, with pros and cons, reused for the first, which has neither.
        View reused = reviews.getView(0, reviews.getView(1, null, list), list);
        // Binding must hide pros and cons that the reused row still had showing.
        assertEquals(View.GONE, reused.findViewById(R.id.customer_review_listview_item_pros).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.customer_review_listview_item_cons).getVisibility());
        // Scrolled to its end as a finger does, the list lays out the loading row, which asks for
        // the next page.
        for (int i = 0; i < 30 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
        // The second page brings the total to 25. Once everything has loaded, the adapter counts
        // only the reviews.
        assertTrue(ReactHost.idleUntil(() -> reviews.getTotalOffersCount() == 25));
        assertEquals(25, reviews.getCount());
    }

    @Test
    public void aVariationsRatingOpensItsReviews() {
        Activity host = ReactHost.start().get();
        // The arguments are the fpn, the title and the puid. The title becomes the screen's title,
        // and the puid goes into the React screen's initial props.
        ReactHost.call("ProductVariationDetailModule", "tapOnProductVariationRating", "FPN-IP15", "iPhone 15", "puid-1");
        ProductVariationReviewsActivity reviews = Robolectric.buildActivity(ProductVariationReviewsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("iPhone 15", reviews.getTitle().toString());
        // The first fragment is the React one, and its arguments carry the screen name and the
        // props bundle.
        Fragment fragment = reviews.getSupportFragmentManager().getFragments().get(0);
        assertEquals("ProductVariationReviewsScreen", fragment.getArguments().getString(ReactFragmentBundle.EXTRA_RN_SCREEN_NAME));
        assertEquals("puid-1", fragment.getArguments().getBundle(ReactFragmentBundle.EXTRA_RN_INITIAL_PROPS).getString("puid"));
    }

    /**
     * Logs in as a new user, through the link of the sign-up e-mail: the REST API replacement
     * lives through all the tests, and each new user starts with no favourites.
     */
    static void logIn() throws Exception {
        // nanoTime makes each address new, so each call signs up a different user.
        String email = "user." + System.nanoTime() + "@example.com";
        // blockingAwait waits for the sign-up to finish, so the login link exists before it is
        // read.
        ReactHost.application().getCaltetorApiService().signUp(Map.of("uuid", email, "privacy", true)).blockingAwait();
        // The uuid and token query parameters of the link sent to this address become the
        // logged-in user's id and token.
        Uri link = Uri.parse(RestApiServer.start().lastLoginLink(email));
        ReactHost.application().getUserLogin().setUserId(link.getQueryParameter("uuid"));
        ReactHost.application().getUserLogin().setLoginToken(link.getQueryParameter("token"));
    }

    static void aBrowserOpens(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // The resolve info is matched to this exact VIEW intent on this URL, so other URLs still
        // resolve to nothing.
        shadowOf(ReactHost.application().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    /**
     * The offer's screen, left and come back to before the offer arrives (the main looper runs
     * nothing before visible()).
     */
    private static SingleOfferDetailActivity openOffer(String offerId) throws InterruptedException {
        SingleOfferDetailActivity detail = Robolectric.buildActivity(SingleOfferDetailActivity.class,
                new Intent(ReactHost.application(), SingleOfferDetailActivity.class)
                        .putExtra(SingleOfferDetailActivity.INTENT_KEY_OFFER_ID, offerId))
                .create().start().postCreate(null).resume().pause().resume().visible().get();
        // The offer loads asynchronously, so this waits until an OfferDetailFragment has created
        // its view.
        assertTrue(ReactHost.idleUntil(() -> detail.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> fragment instanceof OfferDetailFragment && fragment.getView() != null)));
        return detail;
    }

    private static View offerView(SingleOfferDetailActivity detail) {
        View view = detail.getSupportFragmentManager().findFragmentById(R.id.single_offer_detail).getView();
        // Fails the test at once if the fragment in single_offer_detail has no view yet.
        assertNotNull(view);
        return view;
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static boolean loginSheetShown(AppCompatActivity activity) {
        // Queued work runs first, so a sheet shown by the call is among the fragments before they
        // are read.
        ReactHost.idle();
        return activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> fragment instanceof LoginBottomSheetDialog);
    }
}
