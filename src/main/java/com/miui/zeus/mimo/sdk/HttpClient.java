/*
 * Opens a GET connection for an HttpRequest and wraps it in an HttpResponse. One timeout is used
 * for both connecting and reading. On any failure the error is logged under the request tag and
 * the result is null, so callers must check for null before reading the code.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 客户端
 */
public class HttpClient {

    private static final String TAG = "HttpClient";

    /** Makes the GET request; returns null when no answer came. */
    public HttpResponse execute(HttpRequest request, int timeoutMs) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setInstanceFollowRedirects(request.isFollowRedirects());
            // The HttpResponse constructor reads the status, which performs the request, so
            // network errors are thrown here and handled by the catch below.
            return new HttpResponse(connection);
        } catch (Exception e) {
            LogUtils.error(TAG, "[" + request.getTag() + "] no response from " + request.getUrl(), e);
            // The connection is still null when building the URL or opening the connection threw,
            // for example on a malformed URL.
            if (connection != null) {
                connection.disconnect();
            }
            return null;
        }
    }
}
