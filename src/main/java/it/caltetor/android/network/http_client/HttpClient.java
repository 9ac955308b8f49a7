/*
 * Fetches URLs as strings over OkHttp and keeps each body in a Guava cache keyed by URL.
 * getJSONObject goes through getCachedResponse, which calls get only on a cache miss. Every call
 * blocks the caller.
 */
package it.caltetor.android.network.http_client;

import com.google.common.cache.Cache;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpClient {
    private Cache<String,String> mCache;
    private OkHttpClient mOkHttpClient;

    public HttpClient(OkHttpClient httpClient, Cache<String, String> cache) {
        mCache = cache;
        mOkHttpClient = httpClient;
    }

    public String get(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        // execute() is synchronous and blocks the calling thread until the whole body is read. An
        // error status is a failure, so it is not cached.
        Response response = mOkHttpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        // string() reads the whole body into memory and closes the response.
        return response.body().string();
    }

    public String getCachedResponse(final String url) throws Exception {
        try {
            // Guava runs this loader once for a missing key, and concurrent callers for the same
            // URL wait for that load.
            return mCache.get(url, new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return get(url);
                }
            });
        } catch (ExecutionException e) {
            // Unwraps checked loader failures such as IOException, so callers see the original
            // exception.
            throw (Exception) e.getCause();
        }
    }

    public JSONObject getJSONObject(String url) throws Exception {
        return new JSONObject(getCachedResponse(url));
    }
}
