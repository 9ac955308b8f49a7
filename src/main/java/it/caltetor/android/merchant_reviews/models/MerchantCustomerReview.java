/*
 * Maps one customer review resource from the JSON:API response and adds getters for display. Dates
 * are converted from yyyy-MM-dd to dd/MM/yyyy, and usernames made only of digits are replaced by a
 * fixed anonymous label.
 */
package it.caltetor.android.merchant_reviews.models;

import com.gustavofao.jsonapi.Annotations.Excluded;
import com.gustavofao.jsonapi.Annotations.SerialName;
import com.gustavofao.jsonapi.Annotations.Type;
import com.gustavofao.jsonapi.Models.Resource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("serial")
@Type("merchant-reviews-caltetor-reviews")
public class MerchantCustomerReview extends Resource {
    private static final String ANONYMOUS_USER_TEXT = "utente anonimo";

    @SerialName("username")
    public String userName;

    /**
     * Data in cui è stata inserita la recensione, nel server
     */
    @SerialName("created-at")
    public String insertDate;

    /**
     * Data di acquisto del bene
     */
    @SerialName("purchased-at")
    public String purchaseOrderDate;

    public String content;

    public String title;

    public String pros;

    public String cons;

    public double rating;

    /**
     * The library's Excluded annotation keeps this field out of the JSON:API mapping, so it stays
     * null unless other code sets it.
     */
    @Excluded
    public MerchantCustomerReviewReply reply;

    public String getInsertDate() {
        return getFormattedDate(insertDate);
    }

    public String getPurchaseOrderDate() {
        return getFormattedDate(purchaseOrderDate);
    }

    /**
     * Reorders a date into day, month, year order with slashes. Input that does not begin with a
     * yyyy-MM-dd date gives the empty string, while trailing text after a valid date is ignored by
     * parse.
     */
    public static String getFormattedDate(String date) {
        Date d;
        try {
            d = new SimpleDateFormat("yyyy-MM-dd")
                    .parse(date);
        } catch (ParseException e1) {
            return "";
        }

        return new SimpleDateFormat("dd/MM/yyyy")
                .format(d);
    }

    public String getUserName() {
        // A name such as 12345 matches [0-9]+ and becomes the anonymous label. An empty name does
        // not match and is returned unchanged.
        return isOnlyNumeric(userName) ? ANONYMOUS_USER_TEXT : userName;
    }

    private boolean isOnlyNumeric(String str) {
        return str.matches("[0-9]+");
    }
}
