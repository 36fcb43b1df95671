/*
 * Performs one blocking HTTP exchange with HttpURLConnection and hands the outcome to a callback
 * before returning. request builds the address from the shared static baseUrl and sends params
 * either as the query string or as the POST body. It reads the body with readAll, using the error
 * stream for codes of 400 and up, and calls onSuccess only for 200.
 */
package com.garrebex.photoanimationeffect.beginnerModeule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Synchronous HTTP request to the catalog server, run on the caller's thread.
 */
public class ServerRequest {
    /** The catalog server's address; by default the local catalog stand-in. */
    public static String baseUrl = "http://localhost:8080/";

    /**
     * Both methods run on the thread that called request, before request returns.
     */
    public interface ResponseCallback {
        void onSuccess(int code, String contents);

        void onFailure(int code, String contents);
    }

    /**
     * GET of baseUrl + page with params as the query, or POST of params when post is true.
     * onSuccess gets HTTP 200; any other code, or a server that cannot be reached, goes to
     * onFailure (code -1 when there was no answer).
     */
    public static void request(String params, String page, boolean post, ResponseCallback callback) {
        // For a GET with params a=1 and page x.php, the address is baseUrl followed by x.php?a=1.
        // Empty params or a POST add nothing after the page.
        String address = baseUrl + page + (post || params.isEmpty() ? "" : "?" + params);
        // Stays -1 when opening the connection or reading the response code throws, and the
        // callback receives that as "no answer".
        int code = -1;
        String contents;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.getBytes(StandardCharsets.UTF_8));
                }
            }
            code = connection.getResponseCode();
            // Codes below 400 carry their body on the input stream and other codes on the error
            // stream, which may be null. For example, a 404 body is read from the error stream.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            contents = in == null ? "" : readAll(in);
            connection.disconnect();
        } catch (IOException e) {
            // On failure the exception message becomes the contents; String.valueOf turns a null
            // message into the text "null".
            contents = String.valueOf(e.getMessage());
        }
        // Any other 2xx or 3xx code also goes to onFailure, together with whatever body was read.
        if (code == HttpURLConnection.HTTP_OK) {
            callback.onSuccess(code, contents);
        } else {
            callback.onFailure(code, contents);
        }
    }

    /**
     * Reads the stream to its end in 8 KB chunks, closes it, and decodes the bytes as UTF-8.
     */
    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
