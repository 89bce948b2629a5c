/*
 * Pays through a WeChat mini program. pay checks payInfo, the app id, and that WeChat is installed
 * and new enough, then asks WeChat to launch the mini program named in payInfo. Each failure
 * before launch reports code 3 at once with its own status ("-104", "-101", "-102", "-404404").
 * Only a successful launch stores the callback in a static field; handleWxMiniProgramResult uses
 * it when WeChat returns a launch response and then clears it. The result comes from the mini
 * program's extMsg JSON: with the cashier flag its statusCode is passed through as the callback
 * code, otherwise the result is a failure.
 */
package com.baidu.poly3.wallet.paychannel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.poly3.statistics.StatusResult;
import com.baidu.poly3.util.Logger;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 描述：微信小程序支付渠道
 */
public class WeChatMiniProgramPayChannel {
    private static final String KEY_APPID = "appid";
    private static final String KEY_MINIPROGRAM_TYPE = "miniprogramType";
    private static final String KEY_PATH = "path";
    private static final String KEY_USER_NAME = "userName";

    private static final int WX_PAY_SUCCESS = 0;
    private static final int WX_PAY_FAILED = -1;
    private static final int WX_PAY_CANCEL = -2;

    private static final String KEY_STATUS_CODE = "statusCode";
    private static final String KEY_RESULT = "result";
    private static final String KEY_FLAG = "flag";
    private static final String KEY_SIGN = "sign";
    private static final String CASHIER_FLAG = "cashierSDK";

    private static ChannelPayCallback sCallback;

    public void pay(final Activity activity, ChannelPayInfo channelPayInfo, ChannelPayCallback callback) {
        // Any exception during setup, including one from the WeChat SDK, is reported as "-404404"
        // with code 3 and logged. The callback is not stored in that case.
        try {
            if (channelPayInfo == null || channelPayInfo.payInfo == null) {
                callback.onResult(3, "wx pay info error");
                return;
            }
            String appId = channelPayInfo.payInfo.optString(KEY_APPID);
            if (TextUtils.isEmpty(appId)) {
                StatusResult statusResult = new StatusResult("-104", "调起微信支付失败");
                callback.onResult(3, statusResult.toString());
                return;
            }
            // The API object is created and registered with the app id from payInfo, so the checks
            // and the launch below all use that id.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
            api.registerApp(appId);

            if (!api.isWXAppInstalled()) {//是否有安装微信客户端。
                Toast.makeText(activity, "您没有安装微信，请选择其他支付方式", Toast.LENGTH_SHORT).show();
                StatusResult statusResult = new StatusResult("-101", "没有安装微信");
                callback.onResult(3, statusResult.toString());
                return;
            }
            // 微信版本是否支持支付
            int wxSdkVersion = api.getWXAppSupportAPI();
            // WeChat builds that report a supported API below the SDK's PAY_SUPPORTED_SDK_INT are
            // turned away with a toast and "-102".
            if (wxSdkVersion < Build.PAY_SUPPORTED_SDK_INT) {
                Toast.makeText(activity, "微信版本不支持，请选择其他支付方式", Toast.LENGTH_SHORT).show();
                StatusResult statusResult = new StatusResult("-102", "微信版本不支持");
                callback.onResult(3, statusResult.toString());
                return;
            }
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = channelPayInfo.payInfo.optString(KEY_USER_NAME);
            req.path = channelPayInfo.payInfo.optString(KEY_PATH);
            // optInt gives 0 when miniprogramType is absent, and a missing userName or path gives
            // an empty string.
            req.miniprogramType = channelPayInfo.payInfo.optInt(KEY_MINIPROGRAM_TYPE);
            boolean result = api.sendReq(req);
            if (!result) {
                StatusResult statusResult = new StatusResult("-404404", "调起微信支付失败");
                callback.onResult(3, statusResult.toString());
                return;
            }
            // Reached only after sendReq returns true, so a failed launch never registers this
            // callback.
            sCallback = callback;
        } catch (Throwable throwable) {
            if (callback != null) {
                StatusResult statusResult = new StatusResult("-404404", "调起微信支付失败");
                callback.onResult(3, statusResult.toString());
            }
            Logger.error("WeChatPay Error", throwable);
        }
    }

    public static void handleWxMiniProgramResult(Context context, BaseResp resp) {
        // Null responses and any response that is not a mini-program launch are ignored, and they
        // leave the stored callback in place.
        if (resp == null) {
            return;
        }
        if (resp instanceof WXLaunchMiniProgram.Resp) {
            // 拉起小程序的返回
            if (ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM == resp.getType()) {
                String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
                try {
                    JSONObject respJson = new JSONObject(extMsg);
                    Logger.debug("respJson:" + respJson.toString());
                    String flag = respJson.optString(KEY_FLAG, "");
                    // Example: extMsg {"flag":"cashierSDK","statusCode":0,"result":"ok"} reports
                    // code 0 with result "ok". Without a statusCode the code is -1.
                    int statusCode = respJson.optInt(KEY_STATUS_CODE, -1);
                    String result = respJson.optString(KEY_RESULT, "");
                    if (TextUtils.equals(CASHIER_FLAG, flag)) {//收银台规定的标识
                        if (sCallback != null) {
                            StatusResult statusResult = new StatusResult(statusCode, result);
                            sCallback.onResult(statusCode, statusResult.toString());
                        }
                    } else {
                        //微信小程序返回的数据
                        if (sCallback != null) {
                            // Without the cashier flag, WeChat's errCode and errStr are wrapped,
                            // but the callback code is always 3.
                            StatusResult statusResult = new StatusResult(resp.errCode, resp.errStr);
                            sCallback.onResult(3, statusResult.toString());
                        }
                    }
                } catch (Exception e) {
                    // A null or malformed extMsg lands here and is reported as failure with code 3
                    // and WeChat's own error fields.
                    Logger.debug("WeChatMiniProgramPayChannel:" + e.getMessage());
                    if (sCallback != null) {
                        StatusResult statusResult = new StatusResult(resp.errCode, resp.errStr);
                        sCallback.onResult(3, statusResult.toString());
                    }
                }
                // Cleared after every launch response, whichever branch ran, so later responses
                // find no callback.
                sCallback = null;
            }
        }
    }
}
