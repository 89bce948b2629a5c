/*
 * Writes a message at debug level to the Android log under the caller's tag.
 */
package app.sdk.core.util;

import android.util.Log;

public class Logger2 {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
