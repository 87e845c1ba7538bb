/*
 * Puts a per-key cache in front of a ReaderStrategy, so repeated reads of a key skip the strategy.
 */
package app.solrenia;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import reader.ResourcesReader;

// Found values are cached; a missing value returns the default without being cached
class SecurityResourcesReader implements ResourcesReader {
    /**
     * ConcurrentHashMap rejects null keys and values, so a null mKey throws NullPointerException
     * on get, and only non-null results are stored.
     */
    private final Map<String, String> cache = new ConcurrentHashMap<>();
    private final ReaderStrategy strategy;

    SecurityResourcesReader(Context context, String packageName) {
        this.strategy = new ReaderStrategy(context, packageName);
    }

    @Override
    public String read(String mKey, String defValue) {
        String value = cache.get(mKey);
        if (value != null) {
            return value;
        }
        String read = strategy.read(mKey, defValue);
        if (read == null) {
            return defValue;
        }
        // Any non-null result is cached; if the strategy hands back the passed defValue, later
        // calls for this key return that value even when they give a different default.
        cache.put(mKey, read);
        return read;
    }

    @Override
    public String toString() {
        return "SecurityResourcesReader{mKey=" + "" + ", encrypt=true}";
    }
}
