/*
 * Keeps the code as given, text or number, so the JSON shows it in that form: 0 gives
 * "statusCode":0 and "0" gives "statusCode":"0".
 */
package com.baidu.poly3.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pay status as handed to the callbacks: toString() is {"statusCode": code, "statusMsg": msg}.
 */
public class StatusResult {
    private final Object code;
    private final String msg;

    public StatusResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public StatusResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("statusCode", code);
            // A null msg removes the key, leaving statusCode alone.
            json.put("statusMsg", msg);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
