/*
 * Starts an Alipay credit-based payment by opening a scheme supplied in payInfo. It completes it
 * when handleDrmbResult is later called with the returning Intent. The callback lives in a static
 * field, so a newer pay replaces a pending one, and a delivered result clears it so later Intents
 * reach no one.
 */
package com.baidu.poly3.wallet.paychannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.poly3.statistics.StatusResult;
import com.baidu.poly3.util.Logger;
import com.baidu.poly3.util.OpenApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：支付宝支付宝免密信用支付
 */
public class AliZhiMaPayChannel {
    private static final String KEY_STATUS_CODE = "statusCode";
    private static final String KEY_TYPE = "type";
    private static final String KEY_SCHEME = "scheme";

    private static final String POLY_ALI_ZHIMA_SUCCESS_RESULT = "0";
    private static final String POLY_ALI_ZHIMA_FAILE_RESULT = "2";

    private static ChannelPayCallback sCallback;

    public void pay(final Activity activity, final ChannelPayInfo data, ChannelPayCallback callback) {
        if (data == null || data.payInfo == null) {
            callback.onResult(3, "alizhima pay info error");
            return;
        }
        String scheme = data.payInfo.optString(KEY_SCHEME, "");
        // A missing scheme key gives an empty string, which is still passed to openSchema.
        OpenApp.openSchema(activity, scheme);
        sCallback = callback;
    }

    /**
     * 处理支付结果回调
     */
    public static void handleDrmbResult(Context context, Intent intent) {
        if (intent == null) {
            if (sCallback != null) {
                StatusResult statusResult = new StatusResult(3, "芝麻先享返回失败");
                sCallback.onResult(3, statusResult.toString());
            }
            return;
        }
        String statusCode = intent.getStringExtra(KEY_STATUS_CODE);
        String type = intent.getStringExtra(KEY_TYPE);

        int code;
        // Only statusCode "0" counts as success (code 0). Any other value, including an absent
        // extra, is reported with code 2.
        if (POLY_ALI_ZHIMA_SUCCESS_RESULT.equals(statusCode)) {
            code = 0;
        } else {
            code = 2;
        }
        // The two extras are echoed back as JSON. A null value passed to put drops that key, so
        // absent extras are simply left out.
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put(KEY_STATUS_CODE, statusCode);
            resultJson.put(KEY_TYPE, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("statusCode ---> " + statusCode);
        Logger.debug("resultJson ---> " + resultJson.toString());

        if (sCallback != null) {
            StatusResult statusResult = new StatusResult(code, resultJson.toString());
            sCallback.onResult(code, statusResult.toString());
        }
        sCallback = null;
    }
}
