/*
 * A flyer supplier. Gson fills its name from the JSON field display_name.
 */
package it.caltetor.android.flyers.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Supplier implements Serializable {

    public String id;
    @SerializedName("display_name")
    public String name;
}
