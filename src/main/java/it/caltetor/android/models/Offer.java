package it.caltetor.android.models;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A merchant's offer of a product, as the API sends it: prices and costs are strings of a
 * decimal number.
 */
public class Offer implements Serializable {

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
    @SerializedName("merchantname")
    public String merchantName;
    public String price;
    public String description;
    public String rating;
    public String url;

    public double getPrice() {
        return Double.parseDouble(price);
    }

    /**
     * The offer for a React screen, under the API's keys.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle(12);
        bundle.putString("id", id);
        bundle.putString("image", image);
        bundle.putString("fpn", fpn);
        bundle.putString("productname", productName);
        bundle.putString("deliverycost", deliveryCost);
        bundle.putString("categoryid", categoryId);
        bundle.putString("categoryname", categoryName);
        bundle.putString("merchantname", merchantName);
        bundle.putString("price", price);
        bundle.putString("description", description);
        bundle.putString("rating", rating);
        bundle.putString("url", url);
        return bundle;
    }
}
