/*
 * Pays with digital RMB by opening the wallet's dcep scheme with query data from payInfo, and
 * finishes when handleDrmbResult receives the Intent sent back. The callback is kept in a static
 * field between the two calls, so only the latest pay is answered, and a delivered result clears
 * it. The returned process status maps to code 0 for success, 2 for cancel and 3 otherwise, and
 * the four returned extras are echoed back as JSON.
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
 * 描述：数字人民币支付适配
 */
public class DrmbPayChannel {
    private static final String DECP_PAY_SCHEME = "dcep://uniwallet/unipay";

    private static final String KEY_DECP_ORDER_NO = "orderNo";
    private static final String KEY_DECP_PROCESS_STATUS = "procSts";
    private static final String KEY_DECP_TRADE_DATE_TIME = "trdDtTm";
    private static final String KEY_DECP_PROCESS_INFORMATION = "procInf";
    private static final String KEY_SCHEME = "scheme";

    private static final String DECP_PAY_STATUS_SUCCESS = "0000";
    private static final String DECP_PAY_STATUS_FAIL = "0001";
    private static final String DECP_PAY_STATUS_CANCEL = "0002";
    private static final String DECP_PAY_STATUS_SUCCESS_AND_PUSH_CHILD_WALLET_SUCCESS = "0003";
    private static final String DECP_PAY_STATUS_SUCCESS_AND_PUSH_CHILD_WALLET_FAIL = "0004";

    private static ChannelPayCallback sCallback;

    public void pay(final Activity activity, final ChannelPayInfo channelPayInfo, ChannelPayCallback callback) {
        if (channelPayInfo == null || channelPayInfo.payInfo == null) {
            callback.onResult(3, "drmb pay info error");
            return;
        }
        // 取出数据
        String data = channelPayInfo.payInfo.optString(KEY_SCHEME, "");
        String scheme = DECP_PAY_SCHEME + "?" + data;
        OpenApp.openSchema(activity, scheme);
        sCallback = callback;
    }

    /**
     * 处理支付结果回调
     */
    public static void handleDrmbResult(Context context, Intent intent) {
        // A null Intent is reported as failure with code 3. This path returns before the static
        // callback is reset.
        if (intent == null) {
            if (sCallback != null) {
                StatusResult statusResult = new StatusResult(3, "数币返回失败");
                sCallback.onResult(3, statusResult.toString());
            }
            return;
        }
        //取出数据
        String orderNo = intent.getStringExtra(KEY_DECP_ORDER_NO);
        String procSts = intent.getStringExtra(KEY_DECP_PROCESS_STATUS);
        String trdDtTm = intent.getStringExtra(KEY_DECP_TRADE_DATE_TIME);
        String procInf = intent.getStringExtra(KEY_DECP_PROCESS_INFORMATION);

        //成功状态 0000，"0003"、"0004"也当成成功
        int code;
        // Example: procSts "0004" gives code 0, "0002" gives 2, and "0001" or an absent extra
        // gives 3.
        if (DECP_PAY_STATUS_SUCCESS.equals(procSts) || DECP_PAY_STATUS_SUCCESS_AND_PUSH_CHILD_WALLET_SUCCESS.equals(procSts) || DECP_PAY_STATUS_SUCCESS_AND_PUSH_CHILD_WALLET_FAIL.equals(procSts)) {
            code = 0;
        } else if (DECP_PAY_STATUS_CANCEL.equals(procSts)) {
            code = 2;
        } else {
            code = 3;
        }
        // Absent extras come back as null, and put with a null value leaves that key out of the
        // JSON.
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put(KEY_DECP_ORDER_NO, orderNo);
            resultJson.put(KEY_DECP_PROCESS_STATUS, procSts);
            resultJson.put(KEY_DECP_TRADE_DATE_TIME, trdDtTm);
            resultJson.put(KEY_DECP_PROCESS_INFORMATION, procInf);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("resultJson:" + resultJson.toString());

        if (sCallback != null) {
            StatusResult statusResult = new StatusResult(code, resultJson.toString());
            sCallback.onResult(code, statusResult.toString());
        }
        // Reset after delivery so a repeated or late Intent reaches no callback.
        sCallback = null;
    }
}
