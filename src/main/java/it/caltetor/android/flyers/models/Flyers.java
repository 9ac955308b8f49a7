/*
 * Fetches a supplier's branches near a GPS point and turns each JSON entry into a
 * FlyerSupplierBranch. getBranches builds the URL from baseApiUrl and the GPS parameters.
 * getJsonObjectsArray fetches it through the HttpClient and takes the "objects" array, and the
 * loop parses the entries in the order the server returns them.
 */
package it.caltetor.android.flyers.models;

import it.caltetor.android.network.http_client.HttpClient;

import java.util.ArrayList;

import org.json.JSONArray;

public class Flyers {

    private HttpClient httpClient;
    private String baseApiUrl;

    public Flyers(HttpClient httpClient, String baseUri)
    {
        this.httpClient = httpClient;
        this.baseApiUrl = baseUri;
    }


    public ArrayList<FlyerSupplierBranch> getBranches(String supplierId, double longitude, double latitude) throws Exception {
        ArrayList<FlyerSupplierBranch> branches = new ArrayList<>();

        // For example, this gives baseApiUrl +
        // "/flyers/branches/?supplier_id=7&order_by=GPS_distance&radius=100&gps=45.4,9.1";
        // supplierId is inserted without URL encoding.
        JSONArray branchesJsonArray =
            getJsonObjectsArray(
                baseApiUrl
                    + "/flyers/branches/"
                    + "?supplier_id="+supplierId
                    + "&"
                    + getGpsQueryParams(longitude, latitude));
        for (int i=0; i<branchesJsonArray.length(); i++) {
            branches.add(new FlyerSupplierBranch(branchesJsonArray.getJSONObject(i)));
        }
        return branches;
    }

    private JSONArray getJsonObjectsArray(String url) throws Exception {
        return httpClient.getJSONObject(url).getJSONArray("objects");
    }

    private String getGpsQueryParams(double longitude, double latitude) {
        // The method takes longitude first, but the gps value is written latitude first.
        return "order_by=GPS_distance&radius=" + 100 + "&gps=" + latitude + "," + longitude;
    }
}
