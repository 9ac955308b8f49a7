/*
 * Keeps recent search queries in an app-private file, one per line, newest first and at most
 * twenty. Every change reads the whole file with get, edits the list in memory and writes it all
 * back, so the file is the only state. Read and write errors are swallowed, so a missing or
 * unreadable file looks like an empty history.
 */
package it.caltetor.android.history;

import android.content.Context;
import android.content.res.Resources;

import it.caltetor.android.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchHistory {

    private static final String FILE_NAME = "search_history";
    private Context mContext;

    public SearchHistory(Context context) {
        mContext = context;
    }

    public void save(String searchString) {
        List<String> searchStrings = get();
        Resources resources = mContext.getResources();
        String country = resources.getString(R.string.country);
        // The query is trimmed and lowercased with a locale whose language and country both come
        // from the country string. Any equal older entry is removed before the new one goes in
        // front: with ["pasta", "latte"], saving " Latte " gives ["latte", "pasta"].
        String query = searchString.trim().toLowerCase(new Locale(country, country));

        searchStrings.remove(query);
        searchStrings.add(0, query);

        writeTwentyLines(searchStrings);
    }

    private void writeTwentyLines(List<String> searchStrings) {
        BufferedWriter writer = null;
        try {
            // MODE_PRIVATE replaces the old file, and only the first twenty entries are written,
            // so the oldest ones drop off.
            writer = new BufferedWriter(new OutputStreamWriter(mContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)));
            int count = Math.min(20, searchStrings.size());
            for (int i = 0; i < count; i++) {
                writer.write(searchStrings.get(i));
                writer.newLine();
            }
        } catch (Exception e) {
            //FileNotFoundException and IOException can be ignored
        } finally {
            try {
                if (writer != null) writer.close();
            } catch (IOException ignored) {
            }
        }
    }

    public List<String> getBySearch(String filter) {
        List<String> results = new ArrayList<>();

        for (String searchString : get()) {
            // The prefix match is case-sensitive and stored entries are lowercase, so an uppercase
            // filter matches nothing; an empty filter returns every entry.
            if (searchString.startsWith(filter)) {
                results.add(searchString);
            }
        }
        return results;
    }

    public List<String> get() {
        List<String> searchStrings = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(mContext.openFileInput(FILE_NAME)));
            for (String line = reader.readLine(); line != null; line = reader.readLine())
                searchStrings.add(line);
        } catch (Exception e) {
            //FileNotFoundException and IOException can be ignored
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException ignored) {
            }
        }

        return searchStrings;
    }

    public void delete() {
        mContext.deleteFile(FILE_NAME);
    }

    public void delete(String query) {
        List<String> searchStrings = get();
        // Removes only an exact match; it skips the trimming and lowercasing that save applies.
        searchStrings.remove(query);
        writeTwentyLines(searchStrings);
    }
}
