/*
 * Downloads the vendor list JSON with an HTTP GET on a background thread and passes the body to
 * the delegate. doInBackground picks a versioned or default URL from the first parameter, reads
 * the whole body and returns it, and onPostExecute then calls getVendorListResult with it. On an
 * IOException, the delegate's error callback runs from the background thread and null is returned.
 * As a result, getVendorListResult is still called afterwards, with null.
 */
package com.gartetro.iab.internal.platform;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class VendorListRequest extends AsyncTask<String, Void, String> {

    public RequestInterface delegate = null;

    /**
     * Constructor of AsyncTask
     */
    public VendorListRequest(RequestInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {
        String urlString;
        // params[0] must be non-null. A value of "42" gives vendorlist.42.json, and an empty value
        // gives vendorlist.json.
        if (!params[0].isEmpty()) {
            urlString = "https://cdn.gartetro.com/cs/tcf/v2/vendorlist." + params[0] + ".json";
        } else {
            urlString = "https://cdn.gartetro.com/cs/tcf/v2/vendorlist.json";
        }
        URL url = null;
        HttpURLConnection connection = null;
        try {
            url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            InputStreamReader streamReader = new InputStreamReader(connection.getInputStream());
            BufferedReader reader = new BufferedReader(streamReader);

            StringBuilder stringBuilder = new StringBuilder();

            String stringLine = null;
            // readLine drops line terminators, so the returned body is the lines joined with no
            // newlines between them. JSON parsing is not affected.
            while ((stringLine = reader.readLine()) != null) {
                stringBuilder.append(stringLine);
            }
            String response = stringBuilder.toString();
            reader.close();
            streamReader.close();
            return response;
        } catch (IOException e) {
            // This runs on the background thread, not in onPostExecute.
            delegate.getVendorListResultError("Error in get vendor list request: " + e.getLocalizedMessage());
        } finally {
            // Releases the socket and its stream on every path.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Send the response of the HTTP GET request
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        delegate.getVendorListResult(result);

    }


}
