package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Liveness options kept in a named preferences file (for example "ekyc_eye", "ekyc_open_alive");
 * a missing option gives the default.
 */
public class ActionConfig {

    private final SharedPreferences preferences;

    public ActionConfig(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Object get(String key, Object defValue) {
        if (!preferences.contains(key)) {
            return defValue;
        }
        if (defValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defValue);
        }
        if (defValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defValue);
        }
        return preferences.getString(key, defValue == null ? null : defValue.toString());
    }
}
