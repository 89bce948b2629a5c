/*
 * Sends all cached commission records in one POST and answers SettleResultListener with a code.
 * run reads the cache and stops at once when it is empty; otherwise the array becomes the JSON
 * body sent to the base URL plus SETTLE_PATH through HttpClient. Both failure callbacks go through
 * fail, which writes each record back to the cache before reporting.
 */
package com.baidu.poly3.commission;

import com.baidu.poly3.biz.error.ErrorInfo;
import com.baidu.poly3.http.Headers;
import com.baidu.poly3.http.api.UrlUtils;
import com.baidu.poly3.http.client.HttpClient;
import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;
import com.baidu.poly3.settle.SettleResultListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Posts the cached commission records to the settle server. Codes: 0 the server took them (result
 * is its answer), 1 no records to send, 2 failed (the records are cached again).
 */
class SettleTask implements Runnable {
    private static final String SETTLE_PATH = "/commission/settle";

    private final SettleResultListener listener;

    SettleTask(SettleResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        final JSONArray records = CommissionRecordCache.readCache();
        // Null and an empty array both count as nothing to send; no request is made.
        if (records == null || records.length() == 0) {
            listener.onResult(1, "no records");
            return;
        }
        // UrlUtils.setBaseUrl must have run first, or the URL begins with "null".
        PolyRequestConfig config = new PolyRequestConfig(UrlUtils.getBaseUrl() + SETTLE_PATH, "POST",
                records.toString(), new Headers());
        new HttpClient().execute(config, new StringCallBack() {
            @Override
            public void onSuccess(String response, int code) {
                listener.onResult(0, response);
            }

            @Override
            public void onFailure(int code, String body, String path) {
                // The message joins status and body, e.g. "500 busy".
                fail(code + " " + body);
            }

            @Override
            public void onFailure(Throwable throwable) {
                fail(new ErrorInfo("", throwable).getErrorMessage());
            }

            private void fail(String message) {
                for (int i = 0; i < records.length(); i++) {
                    try {
                        // Re-saved one by one; an entry that is not a JSON object is skipped and
                        // so leaves the cache.
                        CommissionRecordCache.saveRecord(records.getJSONObject(i));
                    } catch (JSONException ignored) {
                    }
                }
                listener.onResult(2, message);
            }
        });
    }
}
