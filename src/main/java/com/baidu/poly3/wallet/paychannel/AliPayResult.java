/*
 * Copies resultStatus, result and memo from the pay result map as raw strings; a null map or a
 * missing key leaves that field null.
 */
package com.baidu.poly3.wallet.paychannel;

import java.util.Map;

/**
 * The answer of the Alipay SDK's payV2.
 */
class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
