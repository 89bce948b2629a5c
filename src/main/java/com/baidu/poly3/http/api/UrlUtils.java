package com.baidu.poly3.http.api;

import java.net.URL;

public class UrlUtils {
    /**
     * The server's base URL, e.g. "http://127.0.0.1:8080"; the host app sets it.
     */
    private static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Null until setBaseUrl. Callers concatenate, so an unset base yields "null/...".
     */
    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The URL's path, "" when it can't be parsed.
     */
    public static String getPath(String url) {
        try {
            return new URL(url).getPath();
        } catch (Exception e) {
            return "";
        }
    }
}
