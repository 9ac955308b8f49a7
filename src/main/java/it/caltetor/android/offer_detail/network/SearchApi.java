/*
 * Base for paged search clients. It keeps the endpoint settings and the HTTP client, reads the
 * query term and category from a bundle, and leaves fetching one page to subclasses.
 */
package it.caltetor.android.offer_detail.network;

import android.os.Bundle;

import it.caltetor.android.models.Category;
import it.caltetor.android.network.http_client.HttpClient;

public abstract class SearchApi<E> {

    public String queryTerm;
    public Category category;

    protected String baseUri;
    protected String partnerId;
    protected String countryCode;
    protected final HttpClient httpClient;

    public SearchApi(String baseUri, String partnerId, String countryCode, Bundle searchBundle, HttpClient httpClient) {
        this.baseUri = baseUri;
        this.partnerId = partnerId;
        this.countryCode = countryCode;
        this.httpClient = httpClient;
        // The bundle keys are "filterCategory" and "query". When either is absent, its field stays
        // null.
        category = (Category) searchBundle.getSerializable("filterCategory");
        queryTerm = searchBundle.getString("query");
    }
    public abstract SearchApiResponse<E> search(int page) throws Exception;
}
