/*
 * Builds one JSON event starting with its id; put chains, and toString gives the JSON text.
 */
package com.baidu.poly3.statistics;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsEvent {
    private final JSONObject json = new JSONObject();

    public StatisticsEvent(String id) {
        put("id", id);
    }

    public StatisticsEvent put(String key, String value) {
        try {
            // A null value removes the key instead of storing it.
            json.put(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
