/*
 * Native module exposed to React Native whose methods handle taps from the offers list: opening
 * the merchant for an offer, toggling an offer as a favourite, and opening merchant feedback. Each
 * tap acts on the activity currently attached to the React context. Favourite toggling first
 * checks the login state, then asks the repository whether the offer is already saved to choose
 * between removal and addition. An analytics event with the listing source is tracked before the
 * change is made.
 */
package it.caltetor.android.offers_listing.react_native;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;

import it.caltetor.android.analytics.EventSource;
import it.caltetor.android.analytics.EventTracker;
import it.caltetor.android.analytics.events.AddFavouriteEvent;
import it.caltetor.android.analytics.events.RemoveFavouriteEvent;
import it.caltetor.android.clickout.ClickoutErrorAlertDialog;
import it.caltetor.android.clickout.ClickoutInteractor;
import it.caltetor.android.favourites.FavouritesRepository;
import it.caltetor.android.favourites.models.FavouriteOffer;
import it.caltetor.android.favourites.react_native.FavouriteToast;
import it.caltetor.android.login.LoginBottomSheetDialog;
import it.caltetor.android.login.UserLogin;
import it.caltetor.android.merchant_reviews.MerchantFeedbackActivity;
import it.caltetor.android.models.Offer;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class OffersListModule extends ReactContextBaseJavaModule {
    private final ClickoutInteractor mClickoutInteractor;
    private final UserLogin mUserLogin;
    private final LoginBottomSheetDialog mLoginBottomSheetDialog;
    private final FavouritesRepository mFavouritesRepository;
    private final FavouriteToast mFavouriteToast;
    private EventTracker mEventTracker;
    private final ClickoutErrorAlertDialog mClickoutErrorAlertDialog;

    public OffersListModule(ReactApplicationContext reactContext,
                            ClickoutInteractor clickoutInteractor,
                            UserLogin userLogin,
                            LoginBottomSheetDialog loginBottomSheetDialog,
                            FavouritesRepository favouritesRepository,
                            FavouriteToast favouriteToast,
                            EventTracker eventTracker,
                            ClickoutErrorAlertDialog clickoutErrorAlertDialog) {
        super(reactContext);

        mClickoutInteractor = clickoutInteractor;
        mUserLogin = userLogin;
        mLoginBottomSheetDialog = loginBottomSheetDialog;
        mFavouritesRepository = favouritesRepository;
        mFavouriteToast = favouriteToast;
        mEventTracker = eventTracker;
        mClickoutErrorAlertDialog = clickoutErrorAlertDialog;
    }

    @Override
    public String getName() {
        // The simple class name, OffersListModule, is the name JavaScript uses to reach this
        // module.
        return getClass().getSimpleName();
    }

    @ReactMethod
    public void tapOnOfferItem(String jsonOffer, String searchToken) throws JSONException {
        mClickoutInteractor.goToMerchant(Objects.requireNonNull(getCurrentActivity()),
                new Offer(new JSONObject(jsonOffer)), searchToken, EventSource.LISTING, () -> {
                    mClickoutErrorAlertDialog.show(getCurrentActivity());
                });
    }

    @ReactMethod
    public void tapOnFavouriteButton(String jsonOffer, String searchToken) {
        // When not logged in, only the login sheet is shown and nothing is tracked or saved.
        if (!mUserLogin.isLogged())
            showLoginDialog();
        else {
            // Here the offer is parsed with Gson rather than JSONObject, and its id decides
            // whether the tap removes or adds.
            Offer offer = new Gson().fromJson(jsonOffer, Offer.class);
            if (mFavouritesRepository.isFavourite(offer.id)) {
                // The event is tracked before the repository call, so it is recorded even if the
                // change later fails.
                mEventTracker.track(new RemoveFavouriteEvent(EventSource.LISTING, offer));
                removeFromFavourites(offer);
            } else {
                mEventTracker.track(new AddFavouriteEvent(EventSource.LISTING, offer));
                addToFavourites(offer, searchToken);
            }
        }
    }

    private void addToFavourites(Offer offer, String searchToken) {
        FavouriteOffer favouriteOffer = new FavouriteOffer(offer);
        favouriteOffer.searchToken = searchToken;
        // Success needs no action; any error is reported only through the error toast.
        mFavouritesRepository.add(favouriteOffer)
                .subscribe(() -> {
                }, (e) -> mFavouriteToast.showError());
    }

    private void removeFromFavourites(Offer offer) {
        mFavouritesRepository.remove(offer).subscribe(() -> {
        }, (e) -> mFavouriteToast.showError());
    }

    private void showLoginDialog() {
        // The cast requires the current activity to be an AppCompatActivity, because the sheet is
        // shown through its support fragment manager, with no tag.
        mLoginBottomSheetDialog.show(((AppCompatActivity) getCurrentActivity()).getSupportFragmentManager(), null);
    }

    @ReactMethod
    public void tapOnMerchantInfo(String merchantId, String merchantName) {
        // The feedback screen is launched from the current activity, with the merchant id and name
        // carried in its start intent.
        Intent startIntent = MerchantFeedbackActivity.getStartIntent(getCurrentActivity(), merchantId, merchantName);
        getCurrentActivity().startActivity(startIntent);
    }
}
