/*
 * Reads the advertising ID from the content provider com.vendora.deviceidservice; all logic is in
 * ContentIdProvider.
 */
package com.baidu.sso.vendora;

import com.baidu.sso.base.ContentIdProvider;

public class VendorProviderA extends ContentIdProvider {
    public static final String AUTHORITY = "com.vendora.deviceidservice";

    public VendorProviderA() {
        super(AUTHORITY);
    }
}
