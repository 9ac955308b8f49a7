/*
 * Builds the offer search URL for one results page from the inherited search settings and optional
 * price bounds. It fetches that URL as JSON through HttpClient and wraps the result in a
 * UserSearchApiResponse. HttpClient caches by URL, so the same page with the same filters returns
 * the stored body.
 */
package it.caltetor.android.network.search;

import android.net.Uri;
import android.os.Bundle;

import it.caltetor.android.models.Offer;
import it.caltetor.android.network.http_client.HttpClient;
import it.caltetor.android.offer_detail.network.SearchApi;

public class UserSearchApi extends SearchApi<Offer> {
    private String minPrice;
    private String maxPrice;

    public UserSearchApi(String baseUri, String partnerId, String countryCode, Bundle searchBundle, HttpClient httpClient1) {
        super(baseUri, partnerId, countryCode, searchBundle, httpClient1);
        // Price bounds are read once, at construction; absent keys leave them null.
        this.minPrice = searchBundle.getString("minPrice");
        this.maxPrice = searchBundle.getString("maxPrice");
    }

    @Override
    public UserSearchApiResponse search(int page) throws Exception{
        // With no category set, "-1" is sent as the category id.
        final String categoryId = this.category == null ? "-1" : this.category.getId();

        Uri uri = Uri.parse(this.baseUri);
        Uri.Builder builder = new Uri.Builder();
        // Only the scheme and authority come from baseUri, and any path in it is replaced by
        // countryCode/offers. For example, country "it" gives the path /it/offers. Missing prices
        // are sent as empty parameters, not left out.
        builder.scheme(uri.getScheme())
                .encodedAuthority(uri.getAuthority())
                .appendPath(this.countryCode)
                .appendPath("offers")
                .appendQueryParameter("spellcheck", "true")
                .appendQueryParameter("partnerid", this.partnerId)
                .appendQueryParameter("categoryid", categoryId)
                .appendQueryParameter("search", this.queryTerm.trim())
                .appendQueryParameter("page", ""+page)
                .appendQueryParameter("minprice", this.minPrice!=null?this.minPrice:"")
                .appendQueryParameter("maxprice", this.maxPrice!=null?this.maxPrice:"")
                .appendQueryParameter("wt", "json");
        final String urlString = builder.build().toString();

        return new UserSearchApiResponse(this.httpClient.getJSONObject(urlString));
    }
}
