/*
 * Routes a payment to the channel implementation chosen by the channel name. For the two ZhiMa
 * channels, logicType picks the Alipay SDK path or the scheme path. Unknown channels or logic
 * types fail at once with code 3. After dispatch, the hosting activity is finished when
 * LifeEventController says the channel and logic type cannot support closing on error.
 */
package com.baidu.poly3.wallet.paychannel;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.poly3.controller.event.LifeEventController;
import com.baidu.poly3.widget.toast.ToastUtil;

/**
 * 描述：支付渠道
 */
public class ChannelPay implements IChannelPay {

    @Override
    public void pay(Activity activity, ChannelPayInfo channelPayInfo, ChannelPayCallback callback) {
        // Null info or an empty channel returns before the close check, so the activity stays open
        // in that case.
        if (channelPayInfo == null || TextUtils.isEmpty(channelPayInfo.channel)) {
            callback.onResult(3, "支付渠道不能为空");
            return;
        }
        switch (channelPayInfo.channel) {
            case "BAIDU-ALIPAY-WISE":
            case "BAIDU-ALIPAY-WISE-HUABEI-PAY":
            case "BAIDU-ALIPAY-WISE-HUABEI-INSTALLMENT":
                new AliPayChannel().pay(activity, channelPayInfo, callback);
                break;
            case "BAIDU-SUPER-WECHAT-WISE":
                new WeChatPayChannel().pay(activity, channelPayInfo, callback);
                break;
            case "BAIDU-CHINAPAY-WECHAT":
                new WeChatMiniProgramPayChannel().pay(activity, channelPayInfo, callback);
                break;
            case "BAIDU-BOC-DRMB-WISE":
                new DrmbPayChannel().pay(activity, channelPayInfo, callback);
                break;
            case "BAIDU-ALIPAY-ZHIMA-WISE":
            case "BAIDU-ALIPAY-ZHIMA-DB-WISE":
                // Example: BAIDU-ALIPAY-ZHIMA-WISE with SIGN_AND_PAY_SDK goes to AliPayChannel,
                // and with SIGN_AND_PAY_SCHEME to AliZhiMaPayChannel. Any other or null logicType
                // gets a toast and code 3.
                if ("SIGN_AND_PAY_SDK".equals(channelPayInfo.logicType) || "AGREEMENT_PAY_PRE_ORDER_CHECK_SDK".equals(channelPayInfo.logicType)) {
                    new AliPayChannel().pay(activity, channelPayInfo, callback);
                } else if ("SIGN_AND_PAY_SCHEME".equals(channelPayInfo.logicType) || "AGREEMENT_PAY_PRE_ORDER_CHECK_SCHEME".equals(channelPayInfo.logicType)) {
                    new AliZhiMaPayChannel().pay(activity, channelPayInfo, callback);
                } else {
                    String info = "unknown logicType:" + channelPayInfo.logicType;
                    ToastUtil.show(activity, info);
                    callback.onResult(3, info);
                }
                break;
            default:
                callback.onResult(3, "未知的支付方式");
                break;
        }
        // 渠道不支持出错关闭时，直接结束当前页面
        boolean needClose = !LifeEventController.getInstance().isCanSupportErrorClose(channelPayInfo.channel, channelPayInfo.logicType);
        if (needClose) {
            activity.finish();
        }
    }
}
