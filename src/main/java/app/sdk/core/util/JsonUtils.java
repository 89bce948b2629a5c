package app.sdk.core.util;

import org.json.JSONObject;

public class JsonUtils {
    /**
     * The value as text (numbers too); null when the key is missing or JSON null.
     */
    public static String getString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        // opt returns the raw value, so the number 12 becomes "12" and a nested object becomes its
        // JSON text.
        return String.valueOf(json.opt(key));
    }
}
