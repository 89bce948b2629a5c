/*
 * Receives the settle outcome as a numeric code and a text result.
 */
package com.baidu.poly3.settle;

public interface SettleResultListener {
    void onResult(int code, String result);
}
