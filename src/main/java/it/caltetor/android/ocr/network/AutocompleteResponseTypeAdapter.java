/*
 * Gson adapter that reads an autocomplete response wrapped in a single outer key. It enters the
 * outer object, skips that key and parses the inner object as the response.
 */
package it.caltetor.android.ocr.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class AutocompleteResponseTypeAdapter extends TypeAdapter<AutocompleteResponse> {
	@Override
	public void write(JsonWriter out, AutocompleteResponse value) throws IOException {

	}

	@Override
	public AutocompleteResponse read(JsonReader in) throws IOException {
		in.beginObject();
		// The key's name is discarded unread, so any single wrapper key is accepted; a second key
		// makes endObject fail.
		in.nextName();
		AutocompleteResponse readValue = new Gson().fromJson(in, AutocompleteResponse.class);
		in.endObject();
		return readValue;
	}
}
