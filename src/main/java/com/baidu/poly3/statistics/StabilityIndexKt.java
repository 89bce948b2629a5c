/*
 * Builds a StatisticsEvent whose id is eventId as text, adds type, channel, statusCode and
 * statusMsg, and sends it.
 */
package com.baidu.poly3.statistics;

public class StabilityIndexKt {
    public static void statPayStatus(int eventId, String type, String channel, String statusCode,
            String statusMsg) {
        StatisticsSender.send(new StatisticsEvent(String.valueOf(eventId)).put("type", type)
                .put("channel", channel).put("statusCode", statusCode).put("statusMsg", statusMsg));
    }
}
