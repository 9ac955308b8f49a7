/*
 * Calls the places endpoints under baseUri through the HttpClient. autocomplete turns typed text
 * into Place suggestions, and details resolves one of those Places into coordinates wrapped in an
 * Address. details sends back, as placeid, the place_id that autocomplete stored in Place.id.
 * Missing JSON keys or a failed request surface as exceptions to the caller.
 */
package it.caltetor.android.flyers.network;

import android.location.Address;

import it.caltetor.android.flyers.models.Place;
import it.caltetor.android.network.http_client.HttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GooglePlacesApi {

    private final HttpClient mHttpClient;
    private String baseUri;

    public GooglePlacesApi(String baseUri, HttpClient httpClient) {
        this.baseUri = baseUri;
        mHttpClient = httpClient;
    }

    public ArrayList<Place> autocomplete(String input, String country, String language) throws Exception {

        // Only the input is URL-encoded, so "via roma" is sent as "via+roma"; country and language
        // are inserted as they are.
        String url = String.format(this.baseUri+"/places/autocomplete?components=%s&language=%s&input=%s",
                    "country:"+country,
                    language,
                    URLEncoder.encode(input, "utf8"));

        JSONArray predictions = mHttpClient.getJSONObject(url).getJSONArray("predictions");
        // The list is presized to the prediction count, and suggestions keep the server's order.
        ArrayList<Place> resultsList = new ArrayList<>(predictions.length());

        for (int i = 0; i < predictions.length(); i++) {
            JSONObject place = predictions.getJSONObject(i);
            resultsList.add(new Place(
                    place.getString("place_id"),
                    place.getString("description")));
        }

        return resultsList;
    }

    public Address details(Place place, String language) throws Exception {
        String url = String.format(this.baseUri+"/places/details?language=%s&placeid=%s", language, place.id);
        // Walks result → geometry → location; a missing level throws JSONException.
        JSONObject jParams = mHttpClient.getJSONObject(url)
                    .getJSONObject("result")
                    .getJSONObject("geometry")
                    .getJSONObject("location");
        // Only latitude, longitude and feature name are filled in; the feature name is the Place's
        // own label, not one taken from the response.
        Address address = new Address(Locale.getDefault());
        address.setLatitude(jParams.getDouble("lat"));
        address.setLongitude(jParams.getDouble("lng"));
        address.setFeatureName(place.featureName);
        return address;
    }
}
