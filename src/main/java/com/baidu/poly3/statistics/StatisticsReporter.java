package com.baidu.poly3.statistics;

import android.util.Log;

/**
 * Writes timing records to the log, like {@link StatisticsSender}, in place of a statistics server.
 */
public class StatisticsReporter {
    public static void record(String key, long time) {
        // Uses StatisticsSender's tag, so both show under one logcat filter. The time is logged as
        // passed, with its unit unchanged.
        Log.i(StatisticsSender.TAG, "record " + key + " at " + time);
    }
}
