package it.caltetor.android.network.retrofit;

import io.reactivex.Single;

import it.caltetor.android.flyers.models.Flyer;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface MobileApiService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, ignoring any path in
     * the base URL.
     */
    @GET("/flyers/v2/catalogues/{catalogueId}")
    Single<Flyer> getCatalogues(@Path("catalogueId") String catalogueId);

}
