/*
 * Shares one asynchronous load per key. get() answers from the value map, queues the callback
 * behind a load already pending, or starts a single load outside the lock. The loader's callback
 * moves the result into the map and releases every queued caller; on failure it releases them
 * without caching anything.
 */
package util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches values loaded asynchronously. Callers asking for a key being loaded wait for the same
 * load; a failed load is not cached, so the next get tries again.
 */
public class AsyncCache<K, V> {

    public interface Loader<K, V> {
        void load(K key, Callback<V> callback);
    }

    public interface Callback<V> {
        void onSuccess(V value);

        void onFailure();
    }

    private final Loader<K, V> loader;
    private final Map<K, V> values = new HashMap<>();
    /**
     * The callbacks waiting for each key; a key is present here only while its load is running.
     */
    private final Map<K, List<Callback<V>>> pending = new HashMap<>();

    public AsyncCache(Loader<K, V> loader) {
        this.loader = loader;
    }

    public void get(final K key, Callback<V> callback) {
        synchronized (this) {
            // containsKey is used rather than a null check, so a loaded null is cached too; stored
            // values are never removed. Cache hits call back synchronously while the lock is held.
            if (values.containsKey(key)) {
                final V value = values.get(key);
                callback.onSuccess(value);
                return;
            }
            List<Callback<V>> waiting = pending.get(key);
            if (waiting != null) {
                waiting.add(callback);
                return;
            }
            waiting = new ArrayList<>();
            waiting.add(callback);
            pending.put(key, waiting);
        }

        // The load is started outside the lock, so other threads calling get are not blocked while
        // it begins.
        loader.load(key, new Callback<V>() {
            @Override
            public void onSuccess(V value) {
                List<Callback<V>> waiting;
                synchronized (AsyncCache.this) {
                    values.put(key, value);
                    waiting = pending.remove(key);
                }
                // Waiting callers are notified outside the lock, so slow callbacks do not block
                // other threads calling get.
                if (waiting != null) {
                    for (Callback<V> c : waiting) {
                        c.onSuccess(value);
                    }
                }
            }

            @Override
            public void onFailure() {
                List<Callback<V>> waiting;
                synchronized (AsyncCache.this) {
                    waiting = pending.remove(key);
                }
                if (waiting != null) {
                    for (Callback<V> c : waiting) {
                        c.onFailure();
                    }
                }
            }
        });
    }
}
