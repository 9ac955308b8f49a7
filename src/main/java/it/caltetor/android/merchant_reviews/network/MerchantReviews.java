package it.caltetor.android.merchant_reviews.network;

import com.gustavofao.jsonapi.JSONApiConverter;
import com.gustavofao.jsonapi.Models.JSONApiObject;
import com.gustavofao.jsonapi.Models.Resource;

import it.caltetor.android.merchant_reviews.models.MerchantAverageRating;
import it.caltetor.android.merchant_reviews.models.MerchantCustomerReview;
import it.caltetor.android.merchant_reviews.models.MerchantCustomerReviewReply;
import it.caltetor.android.merchant_reviews.models.MerchantCustomerReviews;
import it.caltetor.android.network.http_client.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A merchant's reviews, read from the API's JSON:API documents under the country's base URI.
 */
public class MerchantReviews {

    private final String mBaseUri;
    private final HttpClient mHttpClient;
    private final JSONApiConverter mJsonApiConverter;

    public MerchantReviews(String baseUri, HttpClient httpClient, JSONApiConverter jsonApiConverter) {
        mBaseUri = baseUri;
        mHttpClient = httpClient;
        mJsonApiConverter = jsonApiConverter;
    }

    /**
     * One page (1-based) of the reviews, newest first, each with the merchant's reply when it has
     * one; and the number of reviews in all pages.
     */
    public MerchantCustomerReviews getCustomerReviews(String merchantId, int page) throws Exception {
        String json = mHttpClient.getCachedResponse(mBaseUri + "/merchants/" + merchantId + "/reviews?page=" + page);
        JSONApiObject document = mJsonApiConverter.fromJson(json);
        // The reply is not an attribute of the review resource: it is read beside it.
        JSONArray data = new JSONObject(json).getJSONArray("data");
        List<Resource> resources = document.getData();
        ArrayList<MerchantCustomerReview> reviews = new ArrayList<>(resources.size());
        for (int i = 0; i < resources.size(); i++) {
            MerchantCustomerReview review = (MerchantCustomerReview) resources.get(i);
            JSONObject reply = data.getJSONObject(i).getJSONObject("attributes").optJSONObject("reply");
            if (reply != null) {
                review.reply = new MerchantCustomerReviewReply(reply);
            }
            reviews.add(review);
        }
        return new MerchantCustomerReviews(reviews, document.getMeta().getInt("total-count"));
    }

    public MerchantAverageRating getAverageRating(String merchantId) throws Exception {
        JSONObject attributes = mHttpClient.getJSONObject(mBaseUri + "/merchants/" + merchantId + "/rating")
                .getJSONObject("data").getJSONObject("attributes");
        return new MerchantAverageRating(attributes.getInt("reviews-count"), attributes.getDouble("average-rating"));
    }
}
