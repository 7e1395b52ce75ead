/*
 * Reads the status code and message once, at construction. A 2xx response keeps the body stream
 * for the caller to read and close. Any other status disconnects right away, so the caller gets
 * only the code and the message.
 */
package com.miui.zeus.mimo.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * HTTP 响应; 不成功的响应不留连接
 */
public class HttpResponse {

    private final int code;
    private final String message;
    private InputStream inputStream;

    HttpResponse(HttpURLConnection connection) throws IOException {
        code = connection.getResponseCode();
        message = connection.getResponseMessage();
        if (isSuccessful()) {
            inputStream = connection.getInputStream();
        } else {
            connection.disconnect();
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccessful() {
        // The range is 200 to 299 inclusive: 204 counts as a success, and 304 does not.
        return code >= 200 && code < 300;
    }

    /** The body of a successful response, else null. */
    public InputStream getInputStream() {
        return inputStream;
    }
}
