/*
 * Unwraps a response whose outer object has one property holding the favourites: it enters that
 * object, drops the name, and binds the value with a new Gson.
 */
package it.caltetor.android.favourites.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class FavouriteResponseTypeAdapter extends TypeAdapter<FavouriteResponse> {

    @Override
    public FavouriteResponse read(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        // The name is not checked, so any single wrapper key is accepted.
        jsonReader.nextName();
        FavouriteResponse response = new Gson().fromJson(jsonReader, FavouriteResponse.class);
        jsonReader.endObject();
        return response;
    }

    @Override
    public void write(JsonWriter jsonWriter, FavouriteResponse value) throws IOException {

    }
}
