/*
 * Starts a channel payment from an activity and reports through ChannelPayCallback.
 */
package com.baidu.poly3.wallet.paychannel;

import android.app.Activity;

public interface IChannelPay {
    void pay(Activity activity, ChannelPayInfo channelPayInfo, ChannelPayCallback callback);
}
