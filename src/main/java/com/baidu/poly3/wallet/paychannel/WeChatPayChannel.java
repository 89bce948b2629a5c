/*
 * Pays with the WeChat app SDK. pay builds a PayReq from payInfo, checks the app id, that WeChat
 * is installed and that it supports payment, then sends the request; each failure before sending
 * reports code 3 at once. Only when sendReq succeeds is the callback saved in a static field,
 * which handlerPayResult later uses to map WeChat's response to a code before clearing it. errCode
 * 0 maps to code 0 and -2 to code 2; everything else, and a null response, maps to code 3.
 */
package com.baidu.poly3.wallet.paychannel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.poly3.statistics.StatusResult;
import com.baidu.poly3.util.Logger;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付渠道
 */
public class WeChatPayChannel {

    private static final String KEY_APPID = "appid";
    private static final String KEY_PARTNERID = "partnerid";
    private static final String KEY_PREPAYID = "prepayid";
    private static final String KEY_PACKAGE_ALIAS = "packagealias";
    private static final String KEY_NONCE_STR = "noncestr";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_SIGN = "sign";

    private static final int WX_PAY_SUCCESS = 0;
    private static final int WX_PAY_FAILED = -1;
    private static final int WX_PAY_CANCEL = -2;

    private static String payChannel;
    /**
     * Static so the separate handlerPayResult call can reach the callback saved by pay. The
     * parameter of the same name in pay shadows it.
     */
    private static ChannelPayCallback callback;


    public void pay(final Activity activity, ChannelPayInfo channelPayInfo, ChannelPayCallback callback) {
        try {
            // This earliest failure passes a plain message rather than a StatusResult string.
            if (channelPayInfo == null || channelPayInfo.payInfo == null) {
                callback.onResult(3, "wx pay info error");
                return;
            }
            payChannel = channelPayInfo.channel;
            PayReq req = getPayReq(channelPayInfo);
            // getPayReq always returns an object, so in practice this check rejects a missing or
            // empty appid.
            if (req == null || TextUtils.isEmpty(req.appId)) {
                StatusResult statusResult = new StatusResult("-104", "调起微信支付失败");
                callback.onResult(3, statusResult.toString());
                return;
            }
            // The API is created without an app id and registered afterwards with the one taken
            // from payInfo.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
            api.registerApp(req.appId);

            if (!api.isWXAppInstalled()) {//是否有安装微信客户端。
                Toast.makeText(activity, "您没有安装微信，请选择其他支付方式", Toast.LENGTH_SHORT).show();
                StatusResult statusResult = new StatusResult("-101", "没有安装微信");
                callback.onResult(3, statusResult.toString());
                return;
            }
            // 微信版本是否支持支付
            int wxSdkVersion = api.getWXAppSupportAPI();
            if (wxSdkVersion < Build.PAY_SUPPORTED_SDK_INT) {
                Toast.makeText(activity, "微信版本不支持，请选择其他支付方式", Toast.LENGTH_SHORT).show();
                StatusResult statusResult = new StatusResult("-102", "微信版本不支持");
                callback.onResult(3, statusResult.toString());
                return;
            }
            boolean result = api.sendReq(req);
            if (!result) {
                StatusResult statusResult = new StatusResult("-404404", "调起微信支付失败");
                callback.onResult(3, statusResult.toString());
                return;
            }
            // The class name is needed here because the parameter called callback hides the static
            // field.
            WeChatPayChannel.callback = callback;
        } catch (Throwable throwable) {
            // Here callback is the parameter, so the exception still reaches the caller even
            // though nothing was stored.
            if (callback != null) {
                StatusResult statusResult = new StatusResult("-404404", "调起微信支付失败");
                callback.onResult(3, statusResult.toString());
            }
            Logger.error("WeChatPay Error", throwable);
        }

    }

    /**
     * Copies each PayReq field from its payInfo key with optString, so a missing key becomes an
     * empty string. Only appid is checked by the caller; packagealias feeds packageValue.
     */
    private PayReq getPayReq(ChannelPayInfo channelPayInfo) {
        PayReq payReq = new PayReq();
        if (channelPayInfo != null && channelPayInfo.payInfo != null) {
            payReq.appId  = channelPayInfo.payInfo.optString(KEY_APPID);
            payReq.partnerId = channelPayInfo.payInfo.optString(KEY_PARTNERID);
            payReq.prepayId = channelPayInfo.payInfo.optString(KEY_PREPAYID);
            payReq.packageValue = channelPayInfo.payInfo.optString(KEY_PACKAGE_ALIAS);
            payReq.nonceStr = channelPayInfo.payInfo.optString(KEY_NONCE_STR);
            payReq.timeStamp = channelPayInfo.payInfo.optString(KEY_TIMESTAMP);
            payReq.sign = channelPayInfo.payInfo.optString(KEY_SIGN);
        }
        return payReq;
    }


    /**
     * Example: errCode -1 matches neither 0 nor -2, so the callback gets code 3 with WeChat's
     * errCode and errStr.
     */
    public static void handlerPayResult(Context context, BaseResp resp) {
        if (resp == null) {
            if (callback != null) {
                StatusResult statusResult = new StatusResult("-1001", "微信返回失败");
                callback.onResult(3, statusResult.toString());
            }
        } else if (resp.errCode == WX_PAY_SUCCESS) {
            if (callback != null) {
                StatusResult statusResult = new StatusResult(resp.errCode, "微信支付成功");
                callback.onResult(0, statusResult.toString());
            }
        } else if (resp.errCode == WX_PAY_CANCEL) {
            if (callback != null) {
                StatusResult statusResult = new StatusResult(resp.errCode, resp.errStr);
                callback.onResult(2, statusResult.toString());
            }
        } else {
            if (callback != null) {
                StatusResult statusResult = new StatusResult(resp.errCode, resp.errStr);
                callback.onResult(3, statusResult.toString());
            }
        }

        // Cleared on every path, including a null response, so each saved callback hears at most
        // one result.
        callback = null;

    }
}
