/*
 * Runs a places autocomplete in the background through AsyncWebRequest and passes the suggestions
 * to the abstract onResponse. The country comes from the R.string.country resource and the
 * language from the default locale, so results follow the device language. Subclasses supply
 * onResponse and the failure handling, as GooglePlacesService does.
 */
package it.caltetor.android.flyers.network;

import android.content.Context;

import it.caltetor.android.R;
import it.caltetor.android.flyers.models.Place;
import it.caltetor.android.network.AsyncWebRequest;

import java.util.ArrayList;
import java.util.Locale;

public abstract class LocationSuggestionsRequest extends AsyncWebRequest<ArrayList<Place>> {

    private String query;
    private GooglePlacesApi placesApi;

    public LocationSuggestionsRequest(Context context, String location, GooglePlacesApi api) {
        super(context);
        this.query = location;
        this.placesApi = api;
    }

    @Override
    protected ArrayList<Place> doInBackground() throws Exception {
        return placesApi.autocomplete(query,
                context.getString(R.string.country), Locale.getDefault().getLanguage());
    }

    @Override
    protected void onRequestSuccess(ArrayList<Place> response) {
        onResponse(response);
    }

    public abstract void onResponse(ArrayList<Place> response);
}
