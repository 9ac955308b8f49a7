/*
 * Saves a list of string-to-string maps to a private app file named "history" with Java
 * serialization, and reads it back or deletes it. Errors are swallowed: save just stops, and get
 * falls back to an empty list.
 */
package it.caltetor.android.history;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class History {

    private static final String FILE_NAME = "history";

    private final Context context;

    public History(Context paramContext) {
        context = paramContext;
    }

    public void save(final List<Map<String, String>> products) {
        ObjectOutputStream outputStream = null;
        try {
            // MODE_PRIVATE truncates the file, so each save replaces the whole stored list rather
            // than appending to it.
            outputStream = new ObjectOutputStream(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE));
            outputStream.writeObject(products);
        } catch (final Exception e) {
            // something went wrong
        } finally {
            try {
                // Runs even if writeObject threw, so the file handle is released; a failure here
                // is ignored.
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (final Exception ex) {
                // can't close stream
            }
        }
    }

    public List<Map<String, String>> get() {
        try (final ObjectInputStream inputStream = new ObjectInputStream(context.openFileInput(FILE_NAME))) {
            @SuppressWarnings("unchecked")
            final List<Map<String, String>> result = (List<Map<String, String>>) inputStream.readObject();
            return result;
        } catch (final Exception e) {
            // something went wrong and an empty list will be returned below.
        }
        // Reached on a missing file or any read or cast failure; the returned list is immutable,
        // so callers must copy it before adding.
        return Collections.emptyList();
    }

    public void delete() {
        context.deleteFile(FILE_NAME);
    }
}
