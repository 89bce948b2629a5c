/*
 * Describes one request: the caller's URL, method, body and headers, plus settings fixed for every
 * instance.
 */
package com.baidu.poly3.http.net;

import com.baidu.poly3.http.Headers;

public class PolyRequestConfig {
    private final String url;
    private final String method;
    private final String body;
    private final Headers headers;
    /**
     * Constants, not constructor arguments: no encryption, 15000 ms (15 s) connect and read
     * timeouts, and a JSON body in UTF-8.
     */
    private final boolean encrypt = false;
    private final int connectTimeout = 15000;
    private final int readTimeout = 15000;
    private final String contentType = "application/json;charset=utf-8";

    /**
     * @param method "GET" or "POST"; a POST sends body
     */
    public PolyRequestConfig(String url, String method, String body, Headers headers) {
        this.url = url;
        this.method = method;
        this.body = body;
        // The headers object is kept, not copied, so later changes to it show in this request.
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getBody() {
        return body;
    }

    public Headers getHeaders() {
        return headers;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getContentType() {
        return contentType;
    }
}
