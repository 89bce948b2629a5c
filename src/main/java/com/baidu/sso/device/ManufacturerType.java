/*
 * Maps a manufacturer name to one of these vendor constants.
 */
package com.baidu.sso.device;

/**
 * Device makers with a supported ID service; UNSUPPORTED (ordinal 0) stands for all others.
 */
public enum ManufacturerType {
    UNSUPPORTED(null),
    VENDOR_A("vendora"),
    VENDOR_B("vendorb"),
    VENDOR_C("vendorc"),
    VENDOR_D("vendord");

    private final String manufacturer;

    ManufacturerType(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * Scans in declaration order, skipping UNSUPPORTED's null name; the match ignores case, e.g.
     * "VendorB" gives VENDOR_B, while null or an unknown name gives UNSUPPORTED.
     */
    public static ManufacturerType fromManufacturer(String manufacturer) {
        for (ManufacturerType type : values()) {
            if (type.manufacturer != null && type.manufacturer.equalsIgnoreCase(manufacturer)) {
                return type;
            }
        }
        return UNSUPPORTED;
    }
}
