/*
 * Writes debug and error messages to the Android log under the fixed tag "PolySDK"; error also
 * logs the throwable's stack trace.
 */
package com.baidu.poly3.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "PolySDK";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
