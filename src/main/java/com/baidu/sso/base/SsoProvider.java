/*
 * Advertising-ID source: initialize fetches the ID and reports it, getOaid returns it later.
 */
package com.baidu.sso.base;

import android.content.Context;

public interface SsoProvider {
    String getOaid();

    void initialize(Context context, ProviderCallback providerCallback);
}
