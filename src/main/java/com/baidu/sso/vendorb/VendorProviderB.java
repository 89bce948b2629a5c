/*
 * Reads the advertising ID from the content provider com.vendorb.deviceidservice; all logic is in
 * ContentIdProvider.
 */
package com.baidu.sso.vendorb;

import com.baidu.sso.base.ContentIdProvider;

public class VendorProviderB extends ContentIdProvider {
    public static final String AUTHORITY = "com.vendorb.deviceidservice";

    public VendorProviderB() {
        super(AUTHORITY);
    }
}
