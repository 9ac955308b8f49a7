/*
 * Keeps the logged-in user's favourites in a list in memory. load fills it from the mobile API,
 * and add and remove change it only after the server confirms each call. Every request carries the
 * user's login token, and a 401 response logs the user out and empties the list before the error
 * reaches the subscriber. update and read only talk to the server.
 */
package it.caltetor.android.favourites;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import it.caltetor.android.favourites.models.FavouriteOffer;
import it.caltetor.android.favourites.models.ZombieOffer;
import it.caltetor.android.login.UserLogin;
import it.caltetor.android.models.Offer;
import it.caltetor.android.network.retrofit.MobileApiService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

public class InMemoryFavouritesRepository implements FavouritesRepository {

    private final MobileApiService mMobileApiService;
    private final UserLogin mUserLogin;
    private OnFavouritesLoadedListener mOnFavouritesLoadedListener;
    private OnFavouritesChangeListener mOnFavouritesChangeListener;
    /**
     * New favourites go in at index 0; localList and the change listener get this same object
     * until load replaces it.
     */
    private List<FavouriteOffer> mFavouriteOffers;

    public InMemoryFavouritesRepository(MobileApiService mobileApiService, UserLogin userLogin) {
        mMobileApiService = mobileApiService;
        mUserLogin = userLogin;
        mFavouriteOffers = new ArrayList<>();
    }

    @Override
    public Single<List<FavouriteOffer>> load() {
        // Offers that report themselves as zombies become ZombieOffer objects before the list is
        // stored, and only the loaded listener is called, not the change listener.
        return mMobileApiService.getFavourites(mUserLogin.getUserId(), mUserLogin.getLoginToken())
                .map(response -> response.favourite)
                .map(this::replaceZombieOffers)
                .doOnSuccess(favouriteOffers -> {
                    mFavouriteOffers = favouriteOffers;
                    notifyFavouritesLoadedListener();
                })
                .doOnError(this::logoutUserIfUnauthorized);
    }

    @Override
    public List<FavouriteOffer> localList() {
        return mFavouriteOffers;
    }

    @Override
    public Completable add(FavouriteOffer favouriteOffer) {
        // Written into the caller's object before the request, so it stays set even if the request
        // fails.
        favouriteOffer.uuid = mUserLogin.getUserId();
        return Completable.fromSingle(mMobileApiService.addFavourite(favouriteOffer, mUserLogin.getLoginToken())
                .doOnError(this::logoutUserIfUnauthorized)
                .doOnSuccess(responseMap -> {
                    // The server's id, returned as a string under favouriteid, is what remove and
                    // update send later; parseInt throws on a non-numeric value, which fails the
                    // Completable.
                    favouriteOffer.favouriteId = Integer.parseInt(responseMap.get("favouriteid"));
                    mFavouriteOffers.add(0, favouriteOffer);
                    notifyListener();
                }));
    }

    @Override
    public Completable remove(Offer offer) {
        // The favourite id is looked up when remove is called, not on subscribe, so the entry must
        // already be in the local list then.
        return mMobileApiService.removeFavourite(findFavouriteOffer(offer.id).favouriteId, mUserLogin.getLoginToken()).
                doOnError(this::logoutUserIfUnauthorized)
                .doOnComplete(() -> {
                    mFavouriteOffers.remove(findFavouriteOffer(offer.id));
                    notifyListener();
                });
    }

    @Override
    public Completable remove(List<Offer> offerList) {
        // Each remove call, and its lookup, happens as items are emitted; flatMapCompletable runs
        // them concurrently, completes when all do, and fails on the first error.
        return Observable.fromIterable(offerList)
            .flatMapCompletable(this::remove);
    }

    @Override
    public Completable update(final FavouriteOffer favouriteOffer) {
        // Only the server is changed; the entry in the local list is left as it is.
        return mMobileApiService.updateFavourite(favouriteOffer.favouriteId, favouriteOffer, mUserLogin.getLoginToken())
                .doOnError(this::logoutUserIfUnauthorized);
    }

    @Override
    public boolean isFavourite(String offerId) {
        return findFavouriteOffer(offerId) != null;
    }

    private List<FavouriteOffer> replaceZombieOffers(List<FavouriteOffer> favouriteOffers) {
        for (FavouriteOffer offer : favouriteOffers) {
            if (offer.isZombie()) {
                // The replacement keeps only the id, image, fpn and productName of the original
                // offer.
                offer.offer = new ZombieOffer(offer.offer.id, offer.offer.image, offer.offer.fpn, offer.offer.productName);
            }
        }
        return favouriteOffers;
    }

    private void logoutUserIfUnauthorized(Throwable error) {
        if (isUnauthorizedUserError(error)) {
            mUserLogin.logout();
            // Clearing stops isFavourite from reporting the logged-out user's favourites.
            mFavouriteOffers.clear();
        }
    }

    private boolean isUnauthorizedUserError(Throwable error) {
        return (error instanceof HttpException && ((HttpException) error).code() == 401);
    }

    private FavouriteOffer findFavouriteOffer(String offerId) {
        // Linear scan; the first entry whose offer id matches wins, and null means none does.
        for (FavouriteOffer offer : mFavouriteOffers) {
            if (offer.offer.id.equals(offerId)) {
                return offer;
            }
        }
        return null;
    }

    private void notifyListener() {
        if (mOnFavouritesChangeListener != null) {
            mOnFavouritesChangeListener.onFavouritesChange(mFavouriteOffers);
        }
    }

    @Override
    public Completable read(final FavouriteOffer favouriteOffer) {
        // A read is sent as an update of the whole favourite exactly as passed in.
        return update(favouriteOffer);
    }

    @Override
    public void setOnFavouritesLoadedListener(OnFavouritesLoadedListener listener) {
        // One listener of each kind is held; setting again replaces it, and null turns
        // notifications off.
        mOnFavouritesLoadedListener = listener;
    }

    private void notifyFavouritesLoadedListener() {
        if (mOnFavouritesLoadedListener != null) {
            mOnFavouritesLoadedListener.favouritesLoaded();
        }
    }

    @Override
    public void setOnFavouritesChangeListener(OnFavouritesChangeListener onFavouritesChangeListener) {
        mOnFavouritesChangeListener = onFavouritesChangeListener;
    }
}
