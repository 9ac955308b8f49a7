/*
 * Holds one offer as string fields under the API's lowercase keys. They are filled either by Gson
 * through the SerializedName names or by the JSONObject constructor, which reads the same keys.
 * Numeric getters parse the strings on each call. toBundle writes the fields back under those keys
 * for a React screen but leaves out the special campaign. The share methods build their text from
 * the product name and the share URL.
 */
package it.caltetor.android.models;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import it.caltetor.android.R;
import it.caltetor.android.offer_detail.SharableOffer;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A merchant's offer of a product, as the API sends it: prices and costs are strings of a
 * decimal number.
 */
public class Offer implements Serializable, SharableOffer {

    /**
     * Fixed, so offers serialized earlier still read back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    public String id;
    public String image;
    public String fpn;
    @SerializedName("productname")
    public String productName;
    @SerializedName("deliverycost")
    public String deliveryCost;
    @SerializedName("categoryid")
    public String categoryId;
    @SerializedName("categoryname")
    public String categoryName;
    @SerializedName("merchantid")
    public String merchantId;
    @SerializedName("merchantname")
    public String merchantName;
    public String price;
    public String description;
    public String rating;
    @SerializedName("reviewscount")
    public int reviewsCount;
    public String url;
    @SerializedName("urlforshare")
    public String urlForShare;
    @SerializedName("transactionid")
    public String transactionId;
    public String cpc;
    @SerializedName("specialcampaign")
    public SpecialCampaign specialCampaign;

    /**
     * Leaves every field null and reviewsCount at 0.
     */
    public Offer() {
    }

    /**
     * The offer as JS or the search API hands it over, under the same keys.
     */
    public Offer(JSONObject offer) {
        // A missing key gives null, and a number is returned as its string, e.g. 12.5 becomes
        // "12.5".
        id = offer.optString("id", null);
        image = offer.optString("image", null);
        fpn = offer.optString("fpn", null);
        productName = offer.optString("productname", null);
        deliveryCost = offer.optString("deliverycost", null);
        categoryId = offer.optString("categoryid", null);
        categoryName = offer.optString("categoryname", null);
        merchantId = offer.optString("merchantid", null);
        merchantName = offer.optString("merchantname", null);
        price = offer.optString("price", null);
        description = offer.optString("description", null);
        rating = offer.optString("rating", null);
        // optInt gives 0 for a missing key or a value that is not a number; a string such as "7"
        // becomes 7.
        reviewsCount = offer.optInt("reviewscount");
        url = offer.optString("url", null);
        urlForShare = offer.optString("urlforshare", null);
        transactionId = offer.optString("transactionid", null);
        cpc = offer.optString("cpc", null);
        JSONObject campaign = offer.optJSONObject("specialcampaign");
        // The campaign is parsed again with Gson, so its nested badge and underscore keys map as
        // they do when Gson reads the whole offer.
        specialCampaign = campaign == null ? null : new Gson().fromJson(campaign.toString(), SpecialCampaign.class);
    }

    public String getName() {
        return productName;
    }

    public double getPrice() {
        // Throws NullPointerException when price is null and NumberFormatException when it is not
        // a decimal number; e.g. "19.90" gives 19.9.
        return Double.parseDouble(price);
    }

    /**
     * What a click on the offer earns, in euros; 0 when the API gives none.
     */
    public double getCpc() {
        // e.g. "0.35" gives 0.35, while a comma decimal such as "0,35" throws
        // NumberFormatException.
        return cpc == null || cpc.isEmpty() ? 0 : Double.parseDouble(cpc);
    }

    /**
     * The merchant's rating out of 5; 0 when the merchant has none.
     */
    public float getMerchantRating() {
        // An empty string counts as no rating; e.g. "4.5" gives 4.5f.
        return rating == null || rating.isEmpty() ? 0 : Float.parseFloat(rating);
    }

    public String getDescription(Context context) {
        // An empty description is treated like a missing one.
        return description == null || description.isEmpty()
                ? context.getString(R.string.offer_detail_no_description)
                : description;
    }

    @Override
    public String getShareText(Context context) {
        // The format gets the product name first and urlForShare second.
        return context.getString(R.string.share_offer_text_toformat, getName(), urlForShare);
    }

    @Override
    public String getShareSubject(Context context) {
        return getName();
    }

    /**
     * The offer for a React screen, under the API's keys.
     */
    public Bundle toBundle() {
        // 17 is the number of entries put below; specialCampaign is not among them, so a screen
        // given this bundle gets no campaign.
        Bundle bundle = new Bundle(17);
        bundle.putString("id", id);
        bundle.putString("image", image);
        bundle.putString("fpn", fpn);
        bundle.putString("productname", productName);
        bundle.putString("deliverycost", deliveryCost);
        bundle.putString("categoryid", categoryId);
        bundle.putString("categoryname", categoryName);
        bundle.putString("merchantid", merchantId);
        bundle.putString("merchantname", merchantName);
        bundle.putString("price", price);
        bundle.putString("description", description);
        bundle.putString("rating", rating);
        // The only int entry; every other value goes in as the string the API sent.
        bundle.putInt("reviewscount", reviewsCount);
        bundle.putString("url", url);
        bundle.putString("urlforshare", urlForShare);
        bundle.putString("transactionid", transactionId);
        bundle.putString("cpc", cpc);
        return bundle;
    }
}
