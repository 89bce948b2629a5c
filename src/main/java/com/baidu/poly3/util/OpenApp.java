package com.baidu.poly3.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OpenApp {
    /**
     * Opens the app that handles the scheme URL; when none does, it is only logged.
     */
    public static void openSchema(Context context, String schema) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema));
        // Starting an activity from a non-Activity context, e.g. the application context, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Only ActivityNotFoundException is caught; other exceptions from startActivity still
            // propagate.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("no app for " + schema, e);
        }
    }
}
