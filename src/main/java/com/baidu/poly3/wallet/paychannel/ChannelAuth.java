package com.baidu.poly3.wallet.paychannel;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.sdk.app.OpenAuthTask;
import com.baidu.poly3.http.Callback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：支付渠道
 */
public class ChannelAuth implements IChannelAuth {

    /**
     * Starts an Alipay deduct-agreement authorization and delivers the signed response to callback
     * as JSON; any other status than OK goes to onError with the SDK's status and message.
     */
    @Override
    public void aLiAuth(final Activity activity, String data, final Callback<JSONObject> callback) {

        OpenAuthTask task = new OpenAuthTask(activity);
        Map<String, String> extInfo = new HashMap<>();
        // Keeps only the query part after the gateway prefix, e.g. "...gateway.do?a=1&b=2" becomes
        // "a=1&b=2".
        String auth = data.replace("https://openapi.alipay.com/gateway.do?", "");
        extInfo.put("sign_params", auth);
        task.execute("com_baidu_poly_cashier_for_ali_pay_result_activity", OpenAuthTask.BizType.Deduct, extInfo, new OpenAuthTask.Callback() {
            @Override
            public void onResult(int status, String result, Bundle bundle) {
                if (callback != null) {
                    if (status != OpenAuthTask.OK) {
                        callback.onError(status, result);
                        return;
                    }
                    JSONObject jsObject = new JSONObject();
                    if (bundle != null) {
                        try {
                            String auth = (String) bundle.get("alipay_user_agreement_page_sign_response");
                            if (auth != null) {
                                jsObject = new JSONObject(auth);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // With no bundle, no signed response or unparsable JSON onSuccess receives an
                    // empty object.
                    callback.onSuccess(jsObject);
                }
            }
        }, false);
    }
}
