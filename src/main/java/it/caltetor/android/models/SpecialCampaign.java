package it.caltetor.android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A merchant's promotion on an offer: its badge, the price before it and the discount in percent.
 */
public class SpecialCampaign implements Serializable {

    private static final long serialVersionUID = 1L;

    public Badge badge;
    @SerializedName("listing_price")
    public String listingPrice;
    @SerializedName("promo_discount")
    public String promoDiscount;

    public static class Badge implements Serializable {

        private static final long serialVersionUID = 1L;

        public String label;
        @SerializedName("text_color")
        public String textColor;
        @SerializedName("background_color")
        public String backgroundColor;
    }
}
