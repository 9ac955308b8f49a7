/*
 * Gson target for a flyer list response; it maps the JSON "objects" array onto flyers.
 */
package it.caltetor.android.flyers.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FlyersResponse {

    @SerializedName("objects")
    public List<Flyer> flyers;
}
