package com.baidu.sso.base;

/**
 * Receives the outcome of SsoProvider.initialize.
 */
public interface ProviderCallback {
    /**
     * @param oaid the device's advertising ID, null when there is none
     */
    void onResult(String oaid);
}
