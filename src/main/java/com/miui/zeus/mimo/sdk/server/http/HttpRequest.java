/*
 * Immutable description of a GET request: the URL, a tag that HttpClient puts in its error log,
 * and whether redirects are followed.
 */
package com.miui.zeus.mimo.sdk.server.http;

/**
 * HTTP GET 请求
 */
public final class HttpRequest {

    private final String url;
    private final String tag;
    private final boolean followRedirects;

    private HttpRequest(String url, String tag, boolean followRedirects) {
        this.url = url;
        this.tag = tag;
        this.followRedirects = followRedirects;
    }

    /**
     * Static factory over the private constructor; it checks none of its arguments.
     */
    public static HttpRequest create(String url, String tag, boolean followRedirects) {
        return new HttpRequest(url, tag, followRedirects);
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }
}
