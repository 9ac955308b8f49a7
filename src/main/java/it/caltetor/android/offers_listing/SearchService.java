/*
 * Wraps one blocking search request in an RxJava Single. Each subscription packs the query and
 * price bounds into a Bundle, runs UserSearchApi on the subscribing thread and emits its result;
 * any exception becomes onError.
 */
package it.caltetor.android.offers_listing;

import android.os.Bundle;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import it.caltetor.android.network.http_client.HttpClient;
import it.caltetor.android.network.search.SearchResult;
import it.caltetor.android.network.search.UserSearchApi;

public class SearchService {

    private final String baseUri;
    private final String partnerId;
    private final String country;
    private final HttpClient httpClient;

    public SearchService(final String baseUri,
                         final String partnerId,
                         final String country,
                         final HttpClient httpClient) {
        this.baseUri = baseUri;
        this.partnerId = partnerId;
        this.country = country;
        this.httpClient = httpClient;
    }

    public Single<SearchResult> getData(final String query, final String minPrice, final String maxPrice) {
        // The request runs on each subscription, not when getData is called, so the caller's
        // subscribeOn picks the thread.
        return Single.create((SingleEmitter<SearchResult> emitter) -> {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("query", query);
                bundle.putString("minPrice", minPrice);
                bundle.putString("maxPrice", maxPrice);

                UserSearchApi searchApi = new UserSearchApi(baseUri, partnerId, country, bundle, httpClient);
                emitter.onSuccess(searchApi.search(1).searchResult());
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

}
