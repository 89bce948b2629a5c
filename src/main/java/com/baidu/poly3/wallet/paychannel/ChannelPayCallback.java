package com.baidu.poly3.wallet.paychannel;

/**
 * Codes: 0 paid, 1 result being confirmed, 2 cancelled by the user, 3 failed.
 */
public interface ChannelPayCallback {
    /**
     * code is one of 0 to 3 as listed above.
     */
    void onResult(int code, String result);
}
