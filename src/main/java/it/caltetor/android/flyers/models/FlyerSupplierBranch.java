/*
 * Holds one supplier branch read from a JSON object and formats its address for display. The
 * constructor reads every field by key, flattening the nested supplier name and region
 * city/province into plain fields. The Gson annotations map the snake_case keys if Gson
 * deserializes the class instead.
 */
package it.caltetor.android.flyers.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FlyerSupplierBranch implements Serializable {
    private static final long serialVersionUID = 3938776775983605905L;
    public String address;
    public double distance;
    public String supplierName;
    @SerializedName("operating_hours")
    public String operatingHours;
    public double latitude;
    public double longitude;
    @SerializedName("contact_number")
    public String contactNumber;
    public BranchRegion region;
    public String regionCity;
    public String regionProvince;

    /**
     * Every key is required: getString, getDouble and getJSONObject throw JSONException when one
     * is missing, so a branch with no "region" or "supplier" object fails to build.
     */
    public FlyerSupplierBranch(JSONObject branch) throws JSONException {
        this.address = branch.getString("address");
        this.distance = branch.getDouble("distance");
        this.supplierName = branch.getJSONObject("supplier").getString("name");
        this.operatingHours = branch.getString("operating_hours");
        this.latitude = branch.getDouble("latitude");
        this.longitude = branch.getDouble("longitude");
        this.contactNumber = branch.getString("contact_number");
        this.regionCity = branch.getJSONObject("region").getString("city");
        this.regionProvince = branch.getJSONObject("region").getString("province");
    }

    public String getAddress() {
        // The check ignores case. For example, "Via Roma 1, Milano" with city "Milano" is returned
        // unchanged; otherwise the result is "Via Roma 1 \r\nMilano (MI)".
        if (address.toLowerCase().contains(regionCity.toLowerCase())) {
            return address;
        }

        return String.format("%s \r\n%s (%s)", address, regionCity, regionProvince);
    }

    public class BranchRegion implements Serializable {
        public String city;
        public String province;
    }
}
