/*
 * Receives a request's outcome: success with body and status code, HTTP failure with code, body
 * and path, or a thrown error.
 */
package com.baidu.poly3.http.net.callback;

public abstract class StringCallBack {
    /**
     * The body as it came; nothing is decrypted.
     */
    public String parseResponse(String url, boolean encrypt, String response) {
        return response;
    }

    public abstract void onSuccess(String response, int code);

    public abstract void onFailure(int code, String body, String path);

    public abstract void onFailure(Throwable throwable);
}
