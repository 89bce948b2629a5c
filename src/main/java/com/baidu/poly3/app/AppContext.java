package com.baidu.poly3.app;

import android.content.Context;

/**
 * Holds the application context, handed in once by the host app.
 */
public class AppContext {
    private static Context appContext;

    public static void setAppContext(Context context) {
        // Keeps the application context rather than the Context passed, so this static field never
        // holds an Activity. It is null until set.
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
