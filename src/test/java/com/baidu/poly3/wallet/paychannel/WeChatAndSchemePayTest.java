/*
 * Robolectric tests that run ChannelPay.pay through the WeChat app, WeChat mini-program,
 * digital-RMB wallet and Alipay scheme channels, then feed each channel's static result handler
 * ready-made responses. Every result reaches the shared callback, which appends "code|result" to
 * got, so each test compares got with the strings built by ChannelPayTest.status.
 * ShadowWXAPIFactory replaces the WeChat API with a proxy that reports WeChat present and keeps
 * the last request sent, so tests can check what the channel built. In every channel a handler
 * reports at most once per pay call, and a second response before the next pay is dropped.
 */
package com.baidu.poly3.wallet.paychannel;

import static com.baidu.poly3.wallet.paychannel.ChannelPayTest.info;
import static com.baidu.poly3.wallet.paychannel.ChannelPayTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeChatAndSchemePayTest {
    /**
     * A real, set-up activity, so channels can start intents from it; tests check that paying
     * never finishes it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> got = new ArrayList<>();
    /**
     * Results are kept in arrival order, which is what the list comparisons at the end of each
     * test rely on.
     */
    private final ChannelPayCallback callback = (code, result) -> got.add(code + "|" + result);

    /** WeChat installed, new enough, and taking every request. */
    @Implements(WXAPIFactory.class)
    public static class ShadowWXAPIFactory {
        /**
         * Static, so tests null it before paying and then read the request that pay built.
         */
        static BaseReq req;

        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId) {
            // Answers by method name only: isWXAppInstalled and registerApp return true, sendReq
            // records its argument, and every other method returns null.
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                    (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "isWXAppInstalled": case "registerApp": return true;
                            case "getWXAppSupportAPI": return 570425345;
                            // Reporting the send as successful keeps the callback silent until a
                            // handler gets a response, as the got.isEmpty checks after each pay
                            // confirm.
                            case "sendReq": req = (BaseReq) args[0]; return true;
                            default: return null;
                        }
                    });
        }
    }

    /**
     * Passes logicType only for the Alipay tests; the WeChat and DRMB channels are given null.
     */
    private void pay(String channel, String logicType, JSONObject payInfo) {
        new ChannelPay().pay(activity, info(channel, logicType, payInfo), callback);
    }

    /**
     * Sets the public error fields of a WeChat response and returns the same object, so responses
     * can be built inline.
     */
    private static BaseResp resp(BaseResp resp, int errCode, String errStr) {
        resp.errCode = errCode;
        resp.errStr = errStr;
        return resp;
    }

    /**
     * errCode -3 and errStr "mini" are fixed, so every failed mini-program result reads status(3,
     * -3, "mini").
     */
    private static WXLaunchMiniProgram.Resp miniResp(String extMsg) {
        WXLaunchMiniProgram.Resp resp = (WXLaunchMiniProgram.Resp) resp(new WXLaunchMiniProgram.Resp(), -3, "mini");
        resp.extMsg = extMsg;
        return resp;
    }

    @Test
    public void weChatWithoutWeChatAppIsRefused() throws Exception {
        // Without the shadow, the WeChat API finds no WeChat app. With an appid, this refusal
        // shows a toast and reports -101.
        pay("BAIDU-SUPER-WECHAT-WISE", null, new JSONObject().put("appid", "wx1").put("prepayid", "p"));
        assertEquals("您没有安装微信，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        pay("BAIDU-CHINAPAY-WECHAT", null, new JSONObject().put("appid", "wx1").put("userName", "gh_1"));
        // Without an appid the channel reports -104 instead and shows no toast, which is why only
        // two toasts appear over four payments.
        pay("BAIDU-SUPER-WECHAT-WISE", null, new JSONObject().put("prepayid", "p"));
        pay("BAIDU-CHINAPAY-WECHAT", null, new JSONObject().put("userName", "gh_1"));
        assertEquals(Arrays.asList(status(3, "-101", "没有安装微信"), status(3, "-101", "没有安装微信"),
                status(3, "-104", "调起微信支付失败"), status(3, "-104", "调起微信支付失败")), got);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(shadows = ShadowWXAPIFactory.class)
    public void weChatAppPayMapsResponseOncePerPayment() throws Exception {
        // The "packagealias" value ends up as the request's packageValue.
        JSONObject payInfo = new JSONObject().put("appid", "wx1").put("prepayid", "pr").put("packagealias", "Sign=WXPay").put("sign", "s");
        ShadowWXAPIFactory.req = null;
        pay("BAIDU-SUPER-WECHAT-WISE", null, payInfo);
        PayReq req = (PayReq) ShadowWXAPIFactory.req;
        assertEquals(Arrays.asList("wx1", "pr", "Sign=WXPay", "s"), Arrays.asList(req.appId, req.prepayId, req.packageValue, req.sign));
        assertTrue(got.isEmpty());
        // errCode 0 becomes status 0 with the fixed success text.
        WeChatPayChannel.handlerPayResult(activity, resp(new PayResp(), 0, null));
        // Already reported for this payment, so this response adds nothing to got.
        WeChatPayChannel.handlerPayResult(activity, resp(new PayResp(), -2, "again"));
        // Each case is preceded by a fresh pay: -2 becomes status 2 with WeChat's errStr, -1
        // becomes status 3, and a null response becomes status 3 with the string code "-1001".
        for (BaseResp resp : new BaseResp[] {resp(new PayResp(), -2, "cancel"), resp(new PayResp(), -1, "fail"), null}) {
            pay("BAIDU-SUPER-WECHAT-WISE", null, payInfo);
            WeChatPayChannel.handlerPayResult(activity, resp);
        }
        assertEquals(Arrays.asList(status(0, 0, "微信支付成功"), status(2, -2, "cancel"), status(3, -1, "fail"),
                status(3, "-1001", "微信返回失败")), got);
    }

    @Test
    @Config(shadows = ShadowWXAPIFactory.class)
    public void miniProgramPayMapsResponseOncePerPayment() throws Exception {
        JSONObject payInfo = new JSONObject().put("appid", "wx1").put("userName", "gh_1").put("path", "p?o=1")
                .put("miniprogramType", 2);
        ShadowWXAPIFactory.req = null;
        pay("BAIDU-CHINAPAY-WECHAT", null, payInfo);
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) ShadowWXAPIFactory.req;
        // miniprogramType was put as the int 2 and comes back as the same number on the request.
        assertEquals(Arrays.asList("gh_1", "p?o=1", 2), Arrays.asList(req.userName, req.path, req.miniprogramType));
        assertTrue(got.isEmpty());
        // The cashier's answer (flag cashierSDK) forwards its statusCode.
        WeChatMiniProgramPayChannel.handleWxMiniProgramResult(activity,
                miniResp("{\"flag\":\"cashierSDK\",\"statusCode\":1,\"result\":\"r\"}"));
        // Already reported for this payment, so it is ignored even though it carries the cashier
        // flag.
        WeChatMiniProgramPayChannel.handleWxMiniProgramResult(activity, miniResp("{\"flag\":\"cashierSDK\"}"));
        // Without the cashier flag, or with an unreadable extMsg, it is a failure with WeChat's error.
        for (String extMsg : new String[] {"{\"statusCode\":0}", "not json"}) {
            pay("BAIDU-CHINAPAY-WECHAT", null, payInfo);
            WeChatMiniProgramPayChannel.handleWxMiniProgramResult(activity, miniResp(extMsg));
        }
        // statusCode 1 with result "r" is forwarded as status(1, 1, "r").
        assertEquals(Arrays.asList(status(1, 1, "r"), status(3, -3, "mini"), status(3, -3, "mini")), got);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next launch.
     * Starting another app must not report a result yet.
     */
    private void assertStarted(String uri) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getDataString());
        assertFalse(activity.isFinishing());
        assertTrue(got.isEmpty());
    }

    /**
     * Reads the arguments as key/value pairs, so result("procSts", "0002") adds one extra. An odd
     * count would throw ArrayIndexOutOfBoundsException.
     */
    private static Intent result(String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    @Test
    public void drmbPayOpensWalletAndMapsProcessStatus() throws Exception {
        // The "scheme" value is appended as the query of the wallet URI.
        pay("BAIDU-BOC-DRMB-WISE", null, new JSONObject().put("scheme", "orderNo=1&amt=2"));
        assertStarted("dcep://uniwallet/unipay?orderNo=1&amt=2");
        // procSts "0000" is success, and its result is every extra written out as JSON.
        DrmbPayChannel.handleDrmbResult(activity, result("orderNo", "1", "procSts", "0000", "trdDtTm", "t", "procInf", "i"));
        DrmbPayChannel.handleDrmbResult(activity, result("procSts", "0002"));
        assertEquals(Arrays.asList(status(0, 0, "{\"orderNo\":\"1\",\"procSts\":\"0000\",\"trdDtTm\":\"t\",\"procInf\":\"i\"}")), got);

        got.clear();
        // Traced: "0003" and "0004" also count as success, "0002" gives status 2, "0001" gives
        // status 3, and an intent with no procSts gives status 3 with "{}".
        for (String procSts : new String[] {"0003", "0004", "0002", "0001", null}) {
            pay("BAIDU-BOC-DRMB-WISE", null, new JSONObject());
            DrmbPayChannel.handleDrmbResult(activity, procSts == null ? result() : result("procSts", procSts));
        }
        pay("BAIDU-BOC-DRMB-WISE", null, new JSONObject());
        // A null intent gives status 3 with a fixed text instead of JSON.
        DrmbPayChannel.handleDrmbResult(activity, null);
        assertEquals(Arrays.asList(status(0, 0, "{\"procSts\":\"0003\"}"), status(0, 0, "{\"procSts\":\"0004\"}"),
                status(2, 2, "{\"procSts\":\"0002\"}"), status(3, 3, "{\"procSts\":\"0001\"}"), status(3, 3, "{}"),
                status(3, 3, "数币返回失败")), got);
    }

    @Test
    public void zhimaSchemePayOpensAlipayAndMapsStatusCode() throws Exception {
        String scheme = "alipays://platformapi/startapp?appId=60000157&order=1";
        // Both logic types tried here launch the given scheme unchanged.
        pay("BAIDU-ALIPAY-ZHIMA-DB-WISE", "AGREEMENT_PAY_PRE_ORDER_CHECK_SCHEME", new JSONObject().put("scheme", scheme));
        assertStarted(scheme);
        // statusCode "0" maps to status 0; the next response is dropped as already reported.
        AliZhiMaPayChannel.handleDrmbResult(activity, result("statusCode", "0", "type", "t"));
        AliZhiMaPayChannel.handleDrmbResult(activity, result("statusCode", "2"));

        // statusCode "1" and an intent with no extras both map to status 2, while DRMB treats
        // missing extras as failure; only a null intent maps to status 3.
        for (Intent intent : new Intent[] {result("statusCode", "1", "type", "t"), result(), null}) {
            pay("BAIDU-ALIPAY-ZHIMA-WISE", "SIGN_AND_PAY_SCHEME", new JSONObject().put("scheme", scheme));
            AliZhiMaPayChannel.handleDrmbResult(activity, intent);
        }
        assertEquals(Arrays.asList(status(0, 0, "{\"statusCode\":\"0\",\"type\":\"t\"}"),
                status(2, 2, "{\"statusCode\":\"1\",\"type\":\"t\"}"), status(2, 2, "{}"),
                status(3, 3, "芝麻先享返回失败")), got);
    }
}
