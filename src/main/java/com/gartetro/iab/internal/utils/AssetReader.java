/*
 * Each public method opens its stream and passes it to read, which copies it in 4096-byte chunks
 * and closes it.
 */
package com.gartetro.iab.internal.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a whole asset file or raw resource as UTF-8 text; an unreadable one gives "".
 */
public class AssetReader {

    private final Context context;

    public AssetReader(Context context) {
        this.context = context;
    }

    public String loadFile(String fileName) {
        try {
            return read(context.getAssets().open(fileName));
        } catch (IOException e) {
            Log.d("GartetroIAB", "Cannot read asset " + fileName, e);
            return "";
        }
    }

    public String loadRawResource(int resourceId) {
        try {
            // openRawResource throws the unchecked Resources.NotFoundException for an unknown id,
            // and this catch does not handle it.
            return read(context.getResources().openRawResource(resourceId));
        } catch (IOException e) {
            Log.d("GartetroIAB", "Cannot read raw resource " + resourceId, e);
            return "";
        }
    }

    private static String read(InputStream inputStream) throws IOException {
        // try-with-resources closes the stream even when reading fails, so callers never close it
        // themselves.
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding only after all bytes are read keeps multi-byte UTF-8 characters that
            // straddle a chunk boundary intact.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
