/*
 * Resolves a Place to its coordinates in the background by calling GooglePlacesApi.details with
 * the default locale's language. Handling the resulting Address, or a failure, is left to
 * subclasses such as the one in GooglePlacesService.
 */
package it.caltetor.android.flyers.network;

import android.content.Context;
import android.location.Address;

import it.caltetor.android.flyers.models.Place;
import it.caltetor.android.network.AsyncWebRequest;

import java.util.Locale;

public abstract class PlaceAddressRequest extends AsyncWebRequest<Address> {

    private Place place;
    private GooglePlacesApi placesApi;

    public PlaceAddressRequest(Context context, Place place, GooglePlacesApi api) {
        super(context);
        this.place = place;
        this.placesApi = api;
    }

    /**
     * Look up the geographical coordinates of the Place result
     */
    @Override
    protected Address doInBackground() throws Exception {
        return placesApi.details(place, Locale.getDefault().getLanguage());
    }
}
