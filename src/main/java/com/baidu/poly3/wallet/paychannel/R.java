package com.baidu.poly3.wallet.paychannel;

/**
 * 描述：银联资源
 */
public final class R {

    private R() {

    }

    public static final class string {
        public static final int union_pay_backpress_cancel = 2131559461;
        public static final int union_pay_ontouch_cancel = 2131559464;
        public static final int union_pay_on_result_cancel = 2131559462;
        public static final int union_pay_result_data_null_cancel = 2131559465;
        public static final int union_pay_onresume_cancel = 2131559463;

        private string() {

        }
    }

}
