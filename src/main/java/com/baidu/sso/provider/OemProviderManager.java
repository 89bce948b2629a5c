/*
 * Picks one vendor identifier provider for the running device and wraps it behind a lazily
 * created, process-wide singleton. initialize maps Build.MANUFACTURER through ManufacturerType to
 * a vendor provider and passes the context and callback on to it. getOaid then delegates to that
 * provider. Until initialize runs, or when no vendor matches, getOaid returns null.
 */
package com.baidu.sso.provider;

import android.content.Context;
import android.os.Build;

import com.baidu.sso.base.ProviderCallback;
import com.baidu.sso.base.SsoProvider;
import com.baidu.sso.device.ManufacturerType;
import com.baidu.sso.vendora.VendorProviderA;
import com.baidu.sso.vendorb.VendorProviderB;
import com.baidu.sso.vendorc.VendorProviderC;
import com.baidu.sso.vendord.VendorProviderD;

public class OemProviderManager implements SsoProvider {
    public static OemProviderManager instance;
    public SsoProvider provider = null;
    public boolean initialized = false;

    public static OemProviderManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (OemProviderManager.class) {
                if (instance == null) {
                    instance = new OemProviderManager();
                }
            }
        }
        return instance;
    }

    @Override
    public String getOaid() {
        SsoProvider provider = this.provider;
        if (provider == null) {
            return null;
        }
        try {
            return provider.getOaid();
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public void initialize(Context context, ProviderCallback providerCallback) {
        try {
            if (this.initialized) {
                return;
            }
            // The flag is set before any work, so later calls return at once even if this attempt
            // threw partway through.
            this.initialized = true;
            // Pick the vendor-specific provider by the manufacturer type's position
            switch (ManufacturerType.fromManufacturer(Build.MANUFACTURER).ordinal()) {
                case 0:
                    this.provider = null;
                    break;
                case 1:
                    this.provider = new VendorProviderA();
                    break;
                case 2:
                    this.provider = new VendorProviderB();
                    break;
                case 3:
                    this.provider = new VendorProviderC();
                    break;
                case 4:
                    this.provider = new VendorProviderD();
                    break;
                // Ordinals above 4 leave the field as it was, which is null on the first run.
                default:
                    break;
            }
            SsoProvider provider = this.provider;
            if (provider != null) {
                provider.initialize(context, providerCallback);
            }
        } catch (Throwable ignored) {
        }
    }
}
