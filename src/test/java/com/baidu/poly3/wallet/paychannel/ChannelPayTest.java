/*
 * Tests how ChannelPay dispatches a ChannelPayInfo (channel, logic type and payInfo JSON) to
 * per-channel payment code, and how ChannelAuth runs the Alipay authorization, on Robolectric. The
 * callback records each code|result pair and the thread it ran on into synchronized lists, because
 * some answers come from a pool thread. await idles the main looper until enough answers have
 * arrived. pay builds a fresh page for each call and reports whether ChannelPay finished it.
 * ShadowAliPayResult swaps the SDK's raw answer for a chosen resultStatus, so the status-to-code
 * mapping can be checked without the Alipay app.
 */
package com.baidu.poly3.wallet.paychannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.sdk.app.AlipayResultActivity;
import com.alipay.sdk.app.OpenAuthTask;
import com.baidu.poly3.http.Callback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> got = Collections.synchronizedList(new ArrayList<>());
    private final List<Thread> threads = Collections.synchronizedList(new ArrayList<>());
    private final ChannelPayCallback callback = (code, result) -> {
        threads.add(Thread.currentThread());
        got.add(code + "|" + result);
    };

    /**
     * Fills the three fields ChannelPay reads; a null payInfo is how tests reach each channel's
     * own error path.
     */
    static ChannelPayInfo info(String channel, String logicType, JSONObject payInfo) {
        ChannelPayInfo info = new ChannelPayInfo();
        info.channel = channel;
        info.logicType = logicType;
        info.payInfo = payInfo;
        return info;
    }

    /**
     * Builds the expected code|JSON text with statusCode before statusMsg, since the results are
     * compared as strings and key order counts.
     */
    static String status(int code, Object statusCode, String msg) throws Exception {
        return code + "|" + new JSONObject().put("statusCode", statusCode).put("statusMsg", msg);
    }

    /** Idles the main looper until n results arrived, for at most 10 s. */
    static void await(List<?> got, int n) throws InterruptedException {
        // Uses wall time, not the looper clock, because answers can come from real background
        // threads; the list's text becomes the failure message.
        for (long end = System.currentTimeMillis() + 10_000; got.size() < n && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(got.toString(), n, got.size());
    }

    private boolean pay(String channel, String logicType, JSONObject payInfo) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new ChannelPay().pay(page, info(channel, logicType, payInfo), callback);
        // True means ChannelPay finished the page it was given.
        return page.isFinishing();
    }

    @Test
    public void dispatchesByChannel() throws Exception {
        // An empty channel is rejected with code 3 and the page is kept; an unknown channel, or an
        // unknown logic type for a channel that checks one, finishes the page, the latter also
        // with a toast.
        assertFalse(pay("", null, new JSONObject()));
        assertTrue(pay("NO-SUCH-PAY", null, new JSONObject()));
        assertTrue(pay("BAIDU-ALIPAY-ZHIMA-WISE", "OTHER", new JSONObject()));
        assertEquals("unknown logicType:OTHER", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("3|支付渠道不能为空", "3|未知的支付方式", "3|unknown logicType:OTHER"), got);

        // Without payInfo each channel rejects the payment at once, naming itself; the page stays.
        got.clear();
        for (String[] c : new String[][] {{"BAIDU-ALIPAY-WISE", null}, {"BAIDU-ALIPAY-WISE-HUABEI-PAY", null},
                {"BAIDU-ALIPAY-WISE-HUABEI-INSTALLMENT", null}, {"BAIDU-ALIPAY-ZHIMA-WISE", "SIGN_AND_PAY_SDK"},
                {"BAIDU-ALIPAY-ZHIMA-DB-WISE", "AGREEMENT_PAY_PRE_ORDER_CHECK_SDK"},
                {"BAIDU-ALIPAY-ZHIMA-WISE", "SIGN_AND_PAY_SCHEME"},
                {"BAIDU-ALIPAY-ZHIMA-DB-WISE", "AGREEMENT_PAY_PRE_ORDER_CHECK_SCHEME"},
                {"BAIDU-SUPER-WECHAT-WISE", null}, {"BAIDU-CHINAPAY-WECHAT", null}, {"BAIDU-BOC-DRMB-WISE", null}}) {
            assertFalse(c[0], pay(c[0], c[1], null));
        }
        // The plain, installment and zhima SDK paths share one message; the two zhima scheme
        // paths, the two wx channels and drmb each use their own.
        assertEquals(Arrays.asList("3|ali pay info error", "3|ali pay info error", "3|ali pay info error",
                "3|ali pay info error", "3|ali pay info error", "3|alizhima pay info error",
                "3|alizhima pay info error", "3|wx pay info error", "3|wx pay info error", "3|drmb pay info error"), got);
    }

    @Test
    public void aliPayWithoutAlipayAppIsNotPaid() throws Exception {
        // Without the Alipay app the SDK answers with a failure status; the callback comes later
        // on the main thread, so got is still empty right after pay returns.
        new ChannelPay().pay(activity, info("BAIDU-ALIPAY-WISE", null,
                new JSONObject().put("orderInfo", "app_id=1&biz_content=x&sign=s")), callback);
        assertTrue(got.isEmpty());
        await(got, 1);
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        String[] answer = got.get(0).split("\\|", 2);
        assertEquals("3", answer[0]);
        String statusCode = new JSONObject(answer[1]).getString("statusCode");
        // Either 4000 or 5000 is accepted; both map to code 3, and the activity is not finished.
        assertTrue(statusCode, statusCode.equals("4000") || statusCode.equals("5000"));
        assertFalse(activity.isFinishing());
    }

    /**
     * The Alipay SDK classes can't be shadowed (Robolectric 4.18.1 fails to instrument their
     * obfuscated constructors), so the SDK's answer is swapped where it enters the channel's code.
     */
    @Implements(AliPayResult.class)
    public static class ShadowAliPayResult {
        /**
         * Status the next AliPayResult reports; null makes its construction throw. It is static,
         * so each step sets it before paying.
         */
        static String status;
        @RealObject AliPayResult real;

        @Implementation
        protected void __constructor__(Map<String, String> sdkAnswer) {
            if (status == null) {
                throw new IllegalStateException("boom");
            }
            Map<String, String> answer = new HashMap<>();
            answer.put("resultStatus", status);
            answer.put("memo", "memo " + status);
            Shadow.invokeConstructor(AliPayResult.class, real, ClassParameter.from(Map.class, answer));
        }
    }

    @Test
    @Config(shadows = ShadowAliPayResult.class)
    public void aliPayMapsResultStatus() throws Exception {
        // Each status maps to a code: 9000 gives 0, 8000 gives 1, 6001 gives 2, and 6002 and 4000
        // both give 3, with the memo carried as statusMsg.
        String[] statuses = {"9000", "8000", "6001", "6002", "4000"};
        for (int i = 0; i < statuses.length; i++) {
            ShadowAliPayResult.status = statuses[i];
            new ChannelPay().pay(activity, info("BAIDU-ALIPAY-WISE-HUABEI-PAY", null,
                    new JSONObject().put("orderInfo", "o")), callback);
            // Waiting for answer i + 1 before the next pay keeps the results in the same order as
            // the statuses.
            await(got, i + 1);
        }
        assertEquals(Arrays.asList(status(0, "9000", "memo 9000"), status(1, "8000", "memo 8000"),
                status(2, "6001", "memo 6001"), status(3, "6002", "memo 6002"), status(3, "4000", "memo 4000")), got);
        // Only the pending answer is sent to the stability statistics.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("StatisticsSender");
        // The event holds id 119101, type 23, the channel and the status; it is compared as a
        // string, so key order matters too.
        assertEquals(1, logs.size());
        assertEquals(new JSONObject().put("id", "119101").put("type", "23").put("channel", "BAIDU-ALIPAY-WISE-HUABEI-PAY")
                .put("statusCode", "8000").put("statusMsg", "memo 8000").toString(), logs.get(0).msg);

        // A throw in the pay task is reported as 4000 / code 3 from the pool thread.
        ShadowAliPayResult.status = null;
        // This payInfo has no orderInfo, yet the pay task still reaches AliPayResult, where the
        // null status throws and the exception message becomes statusMsg.
        new ChannelPay().pay(activity, info("BAIDU-ALIPAY-WISE", null, new JSONObject()), callback);
        await(got, 6);
        assertEquals(status(3, "4000", "boom"), got.get(5));
        // Unlike normal answers, this one is not handed to the main thread before the callback
        // runs.
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(5));
    }

    @Test
    public void aliAuthReportsAlipayAnswer() throws Exception {
        List<String> answers = Collections.synchronizedList(new ArrayList<>());
        Callback<JSONObject> answer = new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject signed) {
                answers.add("ok " + signed);
            }

            @Override
            public void onError(int status, String msg) {
                answers.add("error " + status);
            }
        };
        // Without the Alipay app the SDK refuses at once.
        new ChannelAuth().aLiAuth(activity, "https://openapi.alipay.com/gateway.do?a=1&b=2", answer);
        await(answers, 1);
        // Either 4001 or 5000 is accepted, each arriving through onError.
        assertTrue(answers.get(0), answers.get(0).matches("error (4001|5000)"));

        // With the app (its signature here is no certificate, which the SDK lets pass), the app's
        // answer comes back through the SDK's result activity as OK, signed or not (on cancel).
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.versionCode = 1000;
        alipay.signatures = new Signature[] {new Signature("00")};
        // Installing the package makes the SDK take the app path instead of refusing at once.
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        Bundle cancelled = new Bundle();
        cancelled.putInt("endCode", 6001);
        Bundle signed = new Bundle();
        signed.putString("alipay_user_agreement_page_sign_response", "{\"code\":\"10000\"}");
        for (Bundle result : new Bundle[] {cancelled, signed}) {
            // The system clock moves forward 4 s before each authorization call.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
            new ChannelAuth().aLiAuth(activity, "a=1&b=2", answer);
            // Starting the SDK's result activity with the pending session key (the first key of
            // OpenAuthTask.e) and the result bundle stands in for the app returning.
            Robolectric.buildActivity(AlipayResultActivity.class, new Intent()
                    .putExtra("session", OpenAuthTask.e.keySet().iterator().next()).putExtra("result", result)).create();
        }
        // The cancel bundle yields ok {}, and the signed response JSON is passed through
        // unchanged, both by onSuccess.
        assertEquals(Arrays.asList(answers.get(0), "ok {}", "ok {\"code\":\"10000\"}"), answers);
    }
}
