package it.caltetor.android.merchant_reviews.models;

/**
 * Holds the average rating and the review count, with the count kept as decimal text for direct
 * use in a format string.
 */
public class MerchantAverageRating {
    public String reviewsCount;
    public double averageRating;

    public MerchantAverageRating(int reviewsCount, double averageRating) {
        this.reviewsCount = String.valueOf(reviewsCount);
        this.averageRating = averageRating;
    }
}
