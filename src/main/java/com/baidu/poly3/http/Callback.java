/*
 * Delivers an async call's value through onSuccess, or a code and message through onError.
 */
package com.baidu.poly3.http;

public interface Callback<T> {
    void onSuccess(T t);

    void onError(int code, String msg);
}
