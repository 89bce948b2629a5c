package sdk.common.core;

import android.content.Context;

import com.baidu.platformsdk.R;

public class SdkSettings {
    /**
     * One process-wide instance, created eagerly when the class loads.
     */
    private static final SdkSettings INSTANCE = new SdkSettings();

    public static SdkSettings getInstance() {
        return INSTANCE;
    }

    /**
     * The schemes the web page may hand to another app, '#'-separated.
     */
    public String getAllowedSchemes(Context context) {
        return context.getString(R.string.bdp_allowed_schemes);
    }
}
