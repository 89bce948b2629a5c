/*
 * Looks up in three fixed name sets whether a channel and logic type support error close; the sets
 * are not changed after class load.
 */
package com.baidu.poly3.controller.event;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells whether the pay page may stay open when a channel reports an error.
 */
public class LifeEventController {
    private static final LifeEventController INSTANCE = new LifeEventController();

    private static final Set<String> CHANNELS = new HashSet<>(Arrays.asList("BAIDU-ALIPAY-WISE",
            "BAIDU-ALIPAY-WISE-HUABEI-PAY", "BAIDU-ALIPAY-WISE-HUABEI-INSTALLMENT",
            "BAIDU-SUPER-WECHAT-WISE", "BAIDU-CHINAPAY-WECHAT", "BAIDU-BOC-DRMB-WISE"));
    private static final Set<String> ZHIMA_CHANNELS = new HashSet<>(Arrays.asList(
            "BAIDU-ALIPAY-ZHIMA-WISE", "BAIDU-ALIPAY-ZHIMA-DB-WISE"));
    private static final Set<String> ZHIMA_LOGIC_TYPES = new HashSet<>(Arrays.asList(
            "SIGN_AND_PAY_SDK", "AGREEMENT_PAY_PRE_ORDER_CHECK_SDK", "SIGN_AND_PAY_SCHEME",
            "AGREEMENT_PAY_PRE_ORDER_CHECK_SCHEME"));

    public static LifeEventController getInstance() {
        return INSTANCE;
    }

    /**
     * Channels in ZHIMA_CHANNELS are decided by logicType alone, e.g. true with "SIGN_AND_PAY_SDK"
     * and false with any other or null type; other channels pass only when listed in CHANNELS, so
     * unknown or null channels give false.
     */
    public boolean isCanSupportErrorClose(String channel, String logicType) {
        if (ZHIMA_CHANNELS.contains(channel)) {
            return ZHIMA_LOGIC_TYPES.contains(logicType);
        }
        return CHANNELS.contains(channel);
    }
}
