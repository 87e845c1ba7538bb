package app.solrenia;

import android.content.Context;

import reader.ValueReader;

/**
 * Reads a plain value from the string resource named "agc_plugin_" plus the hashed key.
 */
class DefaultValueReader implements ValueReader {
    private final Context context;
    private final String packageName;

    DefaultValueReader(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public String read(String key, String defValue) {
        String value = ResourcesUtils.getHashedStringResource(context, packageName, "agc_plugin_", key);
        return value == null ? defValue : value;
    }
}
