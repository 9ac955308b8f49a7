/*
 * Runs one blocking HTTP POST off the main thread through AsyncTask. doInBackground sends the
 * request params as a UTF-8 JSON body and reads the whole reply, and onPostExecute passes the
 * outcome to the delegate on the main thread. A null result marks a failure, and the error message
 * saved during the request is handed over instead.
 */
package com.gartetro.iab.internal.platform;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts the choices of a custom consent UI as JSON; the server answers with the consent to save.
 */
public class UserPreferencesRequest extends AsyncTask<Void, Void, String> {
    private static final String URL_STRING = "https://cdn.gartetro.com/cs/tcf/v2/preferences";

    private final JSONObject requestParams;
    private final RequestInterface delegate;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask orders the two, so no locking
     * is needed.
     */
    private String error;

    public UserPreferencesRequest(JSONObject requestParams, RequestInterface delegate) {
        this.requestParams = requestParams;
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(URL_STRING).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            // Required before getOutputStream, which otherwise refuses to send a request body.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(requestParams.toString().getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder response = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                // readLine drops line breaks, so a multi-line reply is joined into one line; JSON
                // parsing is unaffected.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
            }
            return response.toString();
        } catch (IOException e) {
            error = "Error in user preferences request: " + e.getLocalizedMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            delegate.getUserPreferencesResultError(error);
        } else {
            delegate.getUserPreferencesResult(result);
        }
    }
}
