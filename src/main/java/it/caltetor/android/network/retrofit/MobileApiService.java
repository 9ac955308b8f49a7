package it.caltetor.android.network.retrofit;

import io.reactivex.Completable;
import io.reactivex.Single;

import it.caltetor.android.favourites.models.FavouriteOffer;
import it.caltetor.android.favourites.network.FavouriteResponse;
import it.caltetor.android.flyers.models.Flyer;
import it.caltetor.android.flyers.models.FlyersResponse;
import it.caltetor.android.offer_detail.network.OfferByIdResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MobileApiService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, ignoring any path in
     * the base URL.
     */
    @GET("/flyers/v2/catalogues/{catalogueId}")
    Single<Flyer> getCatalogues(@Path("catalogueId") String catalogueId);


    /**
     * Moves the favourites kept under the device's id ("udid") to the logged user ("uuid").
     */
    @POST("/api/v1/favourites/migrate")
    Completable migrate(@QueryMap Map<String, String> params, @Header("Authorization") String loginToken);

    /**
     * Registers the device's push token ("deviceid") for the user ("uuid").
     */
    @POST("/api/v1/devices")
    Completable addDevice(@QueryMap Map<String, String> params, @Header("Authorization") String loginToken);

    /**
     * The catalogues near a position ("gps" is "lat,lon"), nearest first.
     */
    @GET("/flyers/v2/catalogues")
    Single<FlyersResponse> getCatalogues(@QueryMap Map<String, String> params);

    @GET("/api/v1/offers/{offerId}")
    Single<OfferByIdResponse> getOfferById(@Path("offerId") String offerId);

    /**
     * Records that the device ("deviceid") opened an offer ("offerid") at the merchant.
     */
    @POST("/api/v1/clickouts")
    Completable addClickout(@Body Map<String, String> clickout);

    @GET("/api/v1/favourites")
    Single<FavouriteResponse> getFavourites(@Query("uuid") String userId, @Header("Authorization") String loginToken);

    /**
     * Answers with the new favourite's id, under "favouriteid".
     */
    @POST("/api/v1/favourites")
    Single<Map<String, String>> addFavourite(@Body FavouriteOffer favouriteOffer, @Header("Authorization") String loginToken);

    @DELETE("/api/v1/favourites/{favouriteId}")
    Completable removeFavourite(@Path("favouriteId") int favouriteId, @Header("Authorization") String loginToken);

    @PUT("/api/v1/favourites/{favouriteId}")
    Completable updateFavourite(@Path("favouriteId") int favouriteId, @Body FavouriteOffer favouriteOffer, @Header("Authorization") String loginToken);
}
