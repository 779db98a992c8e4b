package com.ce.android.base.app.util.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache for the app's session, keyed by name (for example "user_details_cache").
 */
public class SimpleCacheManager {

    private final Map<String, Object> cache = new HashMap<>();

    public synchronized Object get(String key) {
        return cache.get(key);
    }

    public synchronized void put(String key, Object value) {
        cache.put(key, value);
    }

    public synchronized void clear() {
        cache.clear();
    }
}
