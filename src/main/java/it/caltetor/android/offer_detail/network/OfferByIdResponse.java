/*
 * Gson target that maps the JSON "product" field to an Offer.
 */
package it.caltetor.android.offer_detail.network;

import com.google.gson.annotations.SerializedName;

import it.caltetor.android.models.Offer;

public class OfferByIdResponse {

    @SerializedName("product")
    public Offer offer;
}
