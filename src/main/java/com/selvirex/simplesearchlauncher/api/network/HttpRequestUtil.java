/*
 * Gives background code two HTTP helpers: a check that the active network is connected, and a
 * POST. The POST writes a UTF-8 body, collects the reply text and returns the status code instead
 * of throwing. It opens, writes, reads and disconnects within one blocking call, so it must not
 * run on the main thread.
 */
package com.selvirex.simplesearchlauncher.api.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP helpers for background threads: the connectivity check and a POST that reports the
 * server's status code.
 */
public class HttpRequestUtil {
    private static final String TAG = HttpRequestUtil.class.getSimpleName();

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as not connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Posts body to url (marked as JSON when isJson is true) and appends the response body (or
     * error body) to responseOut. Returns the HTTP status code, or -1 when no
     * response was received.
     */
    public static int sendPostRequest(String url, String body, StringBuilder responseOut,
            boolean isJson) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (isJson) {
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            }
            OutputStream out = connection.getOutputStream();
            try {
                // Writing the body commits the request headers, so Content-Type has to be set
                // before this.
                out.write(body.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }

            int statusCode = connection.getResponseCode();
            // For status 400 and above, the body is on the error stream, because getInputStream
            // would throw there. getErrorStream can return null when there is no body, hence the
            // check.
            InputStream in = statusCode >= HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without their line breaks, so a multi-line reply
                        // arrives as one line.
                        responseOut.append(line);
                    }
                } finally {
                    reader.close();
                }
            }
            return statusCode;
        } catch (IOException e) {
            Log.e(TAG, "POST to " + url + " failed", e);
            // -1 covers a bad URL, a refused connection, and a failure while writing or reading,
            // even after a status code was received.
            return -1;
        } finally {
            if (connection != null) {
                // Runs on every path, failures included, so the connection is always released.
                connection.disconnect();
            }
        }
    }
}
