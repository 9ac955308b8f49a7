/*
 * Pairs one page of reviews with the server's total count, which the feedback screen uses to
 * decide whether more pages exist.
 */
package it.caltetor.android.merchant_reviews.models;

import java.util.ArrayList;

public class MerchantCustomerReviews {
	public ArrayList<MerchantCustomerReview> reviews;
	public int totalCount;
	public MerchantCustomerReviews(
			ArrayList<MerchantCustomerReview> reviews, int totalCount) {
		this.reviews = reviews;
		this.totalCount = totalCount;
	}
}
