/*
 * Reads the advertising ID from the content provider com.vendord.deviceidservice; all logic is in
 * ContentIdProvider.
 */
package com.baidu.sso.vendord;

import com.baidu.sso.base.ContentIdProvider;

public class VendorProviderD extends ContentIdProvider {
    public static final String AUTHORITY = "com.vendord.deviceidservice";

    public VendorProviderD() {
        super(AUTHORITY);
    }
}
