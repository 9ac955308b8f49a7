package it.caltetor.android.network.retrofit;

import io.reactivex.Completable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints. Paths that start with "/" resolve against the host and drop any path in the
 * base URL.
 */
public interface CaltetorApiService {
    /**
     * Call login api to run the users's login
     * @param parameters: the body content for the request
     * @return Completable: the return value of the api
     */
    @POST("/api/v1/users/login")
    Completable login(@Body Map<String, String> parameters);

    /**
     * Unlike login, the body allows non-string values.
     */
    @POST("/api/v2/users/signup")
    Completable signUp(@Body Map<String, Object> parameters);
}
