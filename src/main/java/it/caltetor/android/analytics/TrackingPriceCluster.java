/*
 * Maps a price to a coarse bucket label for analytics attributes.
 */
package it.caltetor.android.analytics;

public class TrackingPriceCluster {
    /**
     * Upper bounds are tested in ascending order and the first match wins, so 49.99 gives "20-49"
     * and 50.0 gives "50-99"; negatives give "0-9".
     */
    public static String getRangeFor(double price) {
        if (price < 10.0d) {
            return "0-9";
        }
        if (price < 20.0d) {
            return "10-19";
        }
        if (price < 50.0d) {
            return "20-49";
        }
        if (price < 100.0d) {
            return "50-99";
        }
        if (price < 200.0d) {
            return "100-199";
        }
        if (price < 500.0d) {
            return "200-499";
        }
        return "500 and above";
    }
}
