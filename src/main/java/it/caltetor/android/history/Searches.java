/*
 * Keeps recent search terms, newest first, one per line in the private file "search_history", with
 * at most 20 kept on disk. save and delete(String) each load the whole list through get, change it
 * in memory and rewrite the file through writeTwentyLines. I/O errors are swallowed, so get
 * returns whatever it managed to read, possibly an empty list.
 */
package it.caltetor.android.history;

import android.content.Context;

import it.caltetor.android.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Searches {

    private static final String FILE_NAME = "search_history";
    private static final int MAX_ELEMENTS  = 20;

    private final Context mContext;

    public Searches(Context context) {
        mContext = context;
    }

    public void save(final String search) {
        // get always returns a new ArrayList, so the remove and insert below are allowed.
        List<String> searchTerms = get();
        final String country = mContext.getResources().getString(R.string.country);
        // The country string is used as both the language and the country code; it decides how
        // case folding is done.
        final Locale locale = new Locale(country,country);
        final String searched = search.trim().toLowerCase(locale);
        // Removing before inserting at index 0 moves a repeated term to the front instead of
        // storing it twice: with [b, a], save(" A ") gives [a, b].
        searchTerms.remove(searched);
        searchTerms.add(0, searched);

        writeTwentyLines(searchTerms);
    }

    private void writeTwentyLines(List<String> searchTerms) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(mContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)));
            // Only the first 20 entries are written; with 21 the oldest, last one is dropped from
            // the file.
            int toWrite = Math.min(MAX_ELEMENTS, searchTerms.size());
            for (int index = 0; index < toWrite; index++) {
                writer.write(searchTerms.get(index));
                writer.newLine();
            }
        } catch (final Exception e) {
            // something went wrong
        } finally {
            try {
                if(writer != null)
                {
                    writer.close();
                }
            } catch (final IOException ex) {
                // can't close stream
            }
        }
    }

    public List<String> getBySearch(String search) {
        List<String> searches = new ArrayList<>();
        for (String content : get()) {
            // The prefix match is case sensitive and search is not trimmed or lowercased here,
            // unlike in save.
            if (content.startsWith(search)) {
                searches.add(content);
            }
        }
        return searches;
    }

    public List<String> get() {
        BufferedReader reader = null;
        final List<String> searches = new ArrayList<>();
        try {
            reader = new BufferedReader(new InputStreamReader(mContext.openFileInput(FILE_NAME)));

            String line;
            // Lines read before an error are kept and returned.
            while ((line= reader.readLine()) !=null) {
                searches.add(line);
            }
        } catch (final Exception e) {
            // something went wrong
        } finally {
            try {
                if(reader != null)
                {
                    reader.close();
                }
            } catch (final IOException ex) {
                // can't close stream
            }
        }
        return searches;
    }

    public void delete() {
        mContext.deleteFile(FILE_NAME);
    }

    public void delete(String search) {
        List<String> searchTerms = get();
        // Removes only an exact match; terms are stored trimmed and lowercased, so the argument
        // must already be in that form.
        searchTerms.remove(search);
        writeTwentyLines(searchTerms);
    }

}
