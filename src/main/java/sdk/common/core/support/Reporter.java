package sdk.common.core.support;

import android.content.Context;
import android.util.Log;

/**
 * Writes each event code to the log (tag "StatisticsSender") in place of a statistics server.
 */
public class Reporter {
    public static void report(Context context, int code) {
        // Only the code is written, at info level, for example "event 42".
        Log.i("StatisticsSender", "event " + code);
    }
}
