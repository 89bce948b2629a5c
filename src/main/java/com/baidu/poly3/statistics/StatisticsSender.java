package com.baidu.poly3.statistics;

import android.util.Log;

/**
 * Stand-in for the statistics server, which can't be had: each event is written to the log
 * (tag "StatisticsSender") instead of being uploaded.
 */
public class StatisticsSender {
    public static final String TAG = "StatisticsSender";

    public static void send(StatisticsEvent event) {
        // One info-level log line per event, holding its JSON text.
        Log.i(TAG, event.toString());
    }
}
