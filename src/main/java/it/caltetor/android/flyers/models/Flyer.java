package it.caltetor.android.flyers.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Flyer implements Serializable {

    private static final long serialVersionUID = 8364687206216992395L;

    public String id;
    public String name;
    public Supplier supplier;
    @SerializedName("valid_from")
    public String fromDate;
    @SerializedName("valid_to")
    public String toDate;
    public ArrayList<FlyerPage> pages;
    /**
     * The supplier's branch nearest to the position the flyers were searched from, and its
     * distance in kilometres; none when the search had no position.
     */
    @SerializedName("nearest_branch")
    public FlyerSupplierBranch nearestBranch;
    public double distance;
    @SerializedName("thumbnail")
    public String thumbnailUri;

    /**
     * Equality uses only id, and two flyers that both lack an id count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Flyer flyer = (Flyer) o;
        if (this.id == null && flyer.id == null) {
            return true;
        }
        return this.id != null && this.id.equals(flyer.id);
    }

    /**
     * From id alone, as equals.
     */
    @Override
    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

}
