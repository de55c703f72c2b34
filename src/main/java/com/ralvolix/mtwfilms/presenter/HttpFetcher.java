/*
 * Performs a blocking HTTP GET and returns the response body as text, or null on any failure.
 * fetch opens the connection and hands the buffered body stream to readStream, which reads it line
 * by line.
 */
package com.ralvolix.mtwfilms.presenter;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpFetcher {

    private static final String logTag = "HttpFetcher";

    /**
     * A '\n' is appended after every line, so the result always ends with a newline. An
     * IOException partway through returns null, not the text read so far.
     */
    private String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Every exception is caught and logged under its class name, so callers only ever see null.
     * HttpURLConnection.getInputStream throws an IOException for error statuses such as 404, so
     * those also end in null rather than an error page body.
     */
    public String fetch(String url) {
        try {
            URL urlObj = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
            urlConnection.setRequestMethod("GET");
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            // readStream closes the stream whether reading succeeds or fails.
            return readStream(in);
        } catch (MalformedURLException e) {
            Log.e(logTag, "MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e) {
            Log.e(logTag, "ProtocolException: " + e.getMessage());
        } catch (IOException e) {
            Log.e(logTag, "IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(logTag, "Exception: " + e.getMessage());
        }
        return null;
    }
}
