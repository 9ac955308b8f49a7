/*
 * Builds a reply from a JSON object; getString throws if content or created-at is missing, and the
 * date is reformatted the same way as review dates.
 */
package it.caltetor.android.merchant_reviews.models;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantCustomerReviewReply {
	public String content;
	public String insertDate;

	public MerchantCustomerReviewReply(JSONObject data) throws JSONException {
		this.content = data.getString("content");
		this.insertDate = MerchantCustomerReview.getFormattedDate(data
				.getString("created-at"));
	}
}
