package com.solviren.android.commoncore.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A map from each key to the list of values put under it.
 */
public class MultiMap<K, V> {

    private final Map<K, List<V>> mMap = new HashMap<>();

    public boolean containsKey(K key) {
        return mMap.containsKey(key);
    }

    /**
     * @return the values under the key, or null when there are none.
     */
    public List<V> get(K key) {
        return mMap.get(key);
    }

    public void putAll(K key, List<V> values) {
        List<V> current = mMap.get(key);
        if (current == null) {
            current = new ArrayList<>();
            mMap.put(key, current);
        }
        current.addAll(values);
    }

    public List<V> remove(K key) {
        return mMap.remove(key);
    }
}
