/*
 * Runs an Alipay SDK payment off the main thread and reports the outcome to a ChannelPayCallback
 * on the main thread. pay validates the input, keeps the channel and callback in instance fields,
 * and submits a task to the thread pool. That task calls the blocking payV2 and posts the wrapped
 * result to a main-looper Handler. The handler maps the SDK status to a callback code: 0 for
 * success, 1 for pending confirmation, 2 for user cancel, and 3 for any other failure.
 */
package com.baidu.poly3.wallet.paychannel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.baidu.poly3.statistics.StabilityIndexKt;
import com.baidu.poly3.statistics.StatusResult;
import com.baidu.poly3.thread.ThreadPoolUtil;
import com.baidu.poly3.util.Logger;

import java.util.Map;

/**
 * 支付宝支付渠道
 */
class AliPayChannel {

    private ChannelPayCallback listener;
    private String payChannel;

    private static final int SDK_PAY_FLAG = 1;

    private static final String KEY_ORDER_INFO = "orderInfo";

    /**
     * Bound to the main looper, so handleMessage and the callback inside it run on the UI thread
     * whichever thread posted the result.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Clears any other messages or runnables still queued on this handler before this
            // result is processed.
            handler.removeCallbacksAndMessages(null);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    AliPayResult payResult = (AliPayResult) msg.obj;
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String resultMemo = payResult.getMemo();

                    // "9000"代表支付成功
                    StatusResult statusResult = new StatusResult(resultStatus, resultMemo);
                    if (TextUtils.equals(resultStatus, "9000")) {
                        listener.onResult(0, statusResult.toString());
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) { // 支付结果确认中
                            // The pending case is also sent to stability statistics, tagged with
                            // the channel remembered in pay.
                            StabilityIndexKt.statPayStatus(119101, "23", payChannel, resultStatus, resultMemo);
                            listener.onResult(1, statusResult.toString());
                        } else { // 支付失败
                            if (TextUtils.equals(resultStatus, "6001")) { // 用户取消支付
                                listener.onResult(2, statusResult.toString());
                            } else if (TextUtils.equals(resultStatus, "6002")) {
                                listener.onResult(3, statusResult.toString());
                            } else {
                                listener.onResult(3, statusResult.toString());
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Null data or a missing payInfo fails at once with code 3 on the caller's thread. Otherwise
     * the result arrives later, either through the handler or straight from the worker thread if
     * the SDK call throws.
     */
    public void pay(final Activity activity, final ChannelPayInfo data, ChannelPayCallback callback) {
        if (data == null || data.payInfo == null) {
            callback.onResult(3, "ali pay info error");
            return;
        }
        payChannel = data.channel;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(activity);
                    // payV2 blocks until Alipay finishes, which is why it runs on a pool thread. A
                    // missing orderInfo key gives an empty string through optString.
                    Map<String, String> result = alipay.payV2(data.payInfo.optString(KEY_ORDER_INFO), true);

                    AliPayResult payResult = new AliPayResult(result);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = payResult;
                    handler.sendMessage(msg);
                } catch (Throwable throwable) {
                    // Errors are delivered here directly from the pool thread with status "4000"
                    // and code 3, not through the handler.
                    if (listener != null) {
                        StatusResult statusResult = new StatusResult("4000", throwable.getMessage());
                        listener.onResult(3, statusResult.toString());
                    }
                    Logger.error("AliPay Error", throwable);
                }
            }
        };
        // listener is assigned before the task is submitted, so both the worker and the handler
        // see it.
        listener = callback;
        ThreadPoolUtil.execute(payRunnable);

    }

}
