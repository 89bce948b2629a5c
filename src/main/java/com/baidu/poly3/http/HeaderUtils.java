package com.baidu.poly3.http;

import android.os.Build;

public class HeaderUtils {
    /**
     * Puts the headers every request carries; with replace false, values already set are kept.
     */
    public static void addCommonHeaders(Headers headers, boolean replace) {
        put(headers, "deviceType", "ANDROID", replace);
        // The API level as a number, e.g. "33", not the release name.
        put(headers, "osVersion", String.valueOf(Build.VERSION.SDK_INT), replace);
    }

    private static void put(Headers headers, String name, String value, boolean replace) {
        // With replace true the value is overwritten; with false a header the caller already set,
        // e.g. deviceType, is kept. Names match exactly, case included.
        if (replace || !headers.map().containsKey(name)) {
            headers.set(name, value);
        }
    }
}
