/*
 * initialize queries the provider on the calling thread, keeps the first row's first column as
 * oaid and passes oaid, possibly null, to the callback; getOaid returns the stored value.
 */
package com.baidu.sso.base;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * Reads the advertising ID from a vendor's system ID service: the content provider at
 * content://AUTHORITY/oaid, whose first column holds the ID.
 */
public class ContentIdProvider implements SsoProvider {
    private final String authority;
    /**
     * volatile, so a value set by initialize on one thread is seen by getOaid on another.
     */
    private volatile String oaid;

    protected ContentIdProvider(String authority) {
        this.authority = authority;
    }

    @Override
    public String getOaid() {
        return oaid;
    }

    @Override
    public void initialize(Context context, ProviderCallback providerCallback) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://" + authority + "/oaid"),
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                oaid = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.w("ContentIdProvider", "no ID from " + authority, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (providerCallback != null) {
            providerCallback.onResult(oaid);
        }
    }
}
