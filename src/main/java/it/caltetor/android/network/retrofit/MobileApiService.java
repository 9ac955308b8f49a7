package it.caltetor.android.network.retrofit;

import io.reactivex.Completable;
import io.reactivex.Single;

import it.caltetor.android.flyers.models.Flyer;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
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
}
