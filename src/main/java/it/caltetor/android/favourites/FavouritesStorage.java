/*
 * Persists the favourites list as one JSON string in SharedPreferences through Gson, reads it back
 * into a list, and can delete it or test whether it is stored.
 */
package it.caltetor.android.favourites;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.caltetor.android.favourites.models.FavouriteOffer;

import java.util.ArrayList;
import java.util.List;

public class FavouritesStorage {

    public static final String PREFERENCES_KEY = "favourites";
    public static final String FAVOURITES_KEY = "Favourites";
    private SharedPreferences sharedPreferences;

    public FavouritesStorage(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public void storeFavourites(List<FavouriteOffer> favourites) {
        String json = new Gson().toJson(favourites);
        // apply writes in the background, so this returns before the data reaches disk, though
        // later reads from the same SharedPreferences already see it.
        sharedPreferences.edit().putString(FAVOURITES_KEY, json).apply();
    }

    public ArrayList<FavouriteOffer> restoreFavourites() {
        // The anonymous TypeToken keeps the generic element type so Gson builds FavouriteOffer
        // objects instead of plain maps.
        return new Gson().fromJson(sharedPreferences.getString(FAVOURITES_KEY, ""), new TypeToken<List<FavouriteOffer>>(){}.getType());
    }

    public void removeFavourites() {
        sharedPreferences.edit().remove(FAVOURITES_KEY).apply();
    }

    public boolean containsFavourites() {
        return sharedPreferences.contains(FAVOURITES_KEY);
    }
}
