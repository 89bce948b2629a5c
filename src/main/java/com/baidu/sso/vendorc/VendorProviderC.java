/*
 * Reads the advertising ID from the content provider com.vendorc.deviceidservice; all logic is in
 * ContentIdProvider.
 */
package com.baidu.sso.vendorc;

import com.baidu.sso.base.ContentIdProvider;

public class VendorProviderC extends ContentIdProvider {
    public static final String AUTHORITY = "com.vendorc.deviceidservice";

    public VendorProviderC() {
        super(AUTHORITY);
    }
}
