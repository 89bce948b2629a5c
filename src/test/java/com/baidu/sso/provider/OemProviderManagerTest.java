/*
 * Tests OemProviderManager's singleton, which reads an ID for the device manufacturer and hands it
 * to a listener. setUp clears the static instance and registers a VendorIdService under
 * VendorProviderC.AUTHORITY, and each test sets a manufacturer with ShadowBuild before initialize.
 * The listener receives the ID read, getOaid returns it, and once initialized a later initialize
 * neither calls the listener nor changes the ID.
 */
package com.baidu.sso.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.baidu.sso.vendorc.VendorProviderC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

import stubs.VendorIdService;

@RunWith(RobolectricTestRunner.class)
public class OemProviderManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> received = new ArrayList<>();

    @Before
    public void setUp() {
        // instance is static, so it is cleared to give each test an uninitialized manager.
        OemProviderManager.instance = null;
        ContentProviderController.of(new VendorIdService("id-of-vendor-c")).create(VendorProviderC.AUTHORITY);
    }

    @Test
    public void readsIdFromVendorService() {
        ShadowBuild.setManufacturer("VendorC");
        OemProviderManager.getInstance().initialize(context, received::add);
        assertEquals("[id-of-vendor-c]", received.toString());
        assertEquals("id-of-vendor-c", OemProviderManager.getInstance().getOaid());

        // A second initialize does nothing, even on another vendor.
        ShadowBuild.setManufacturer("vendorA");
        // Ignored because this instance is already initialized, so the listener still holds one
        // entry.
        OemProviderManager.getInstance().initialize(context, received::add);
        assertEquals(1, received.size());
        assertEquals("id-of-vendor-c", OemProviderManager.getInstance().getOaid());
    }

    @Test
    public void otherManufacturersHaveNoId() {
        ShadowBuild.setManufacturer("SomeoneElse");
        OemProviderManager.getInstance().initialize(context, received::add);
        // An unmatched manufacturer leaves the listener uncalled, not even with null.
        assertNull(OemProviderManager.getInstance().getOaid());
        assertEquals(0, received.size());

        // A supported vendor whose ID service is absent hands on null.
        OemProviderManager.instance = null;
        ShadowBuild.setManufacturer("VENDORD");
        OemProviderManager.getInstance().initialize(context, received::add);
        // This vendor is supported, but nothing is registered under its authority, so the listener
        // is called with null.
        assertEquals("[null]", received.toString());
        assertNull(OemProviderManager.getInstance().getOaid());
    }
}
