/*
 * Builds one error message from an optional code and throwable.
 */
package com.baidu.poly3.biz.error;

public class ErrorInfo {
    private final String code;
    private final Throwable throwable;

    public ErrorInfo(String code, Throwable throwable) {
        this.code = code;
        this.throwable = throwable;
    }

    public String getErrorMessage() {
        String message = throwable == null ? "" : throwable.toString();
        // E.g. code "E1" with an IOException("x") gives "E1 java.io.IOException: x"; a null
        // throwable leaves "E1 ".
        return code == null || code.isEmpty() ? message : code + " " + message;
    }
}
