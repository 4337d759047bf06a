// Stand-in for Create's SimpleRegistry (not served by a registry): only the members this mod calls.
package com.simibubi.create.api.registry;

import java.util.HashMap;
import java.util.Map;

public class SimpleRegistry<K, V> {
    private final Map<K, V> registrations = new HashMap<>();

    public static <K, V> SimpleRegistry<K, V> create() { return new SimpleRegistry<>(); }

    public void register(K key, V value) {
        if (registrations.containsKey(key)) throw new IllegalArgumentException("Already registered: " + key);
        registrations.put(key, value);
    }

    /**
     * This looks up direct registrations only, while Create's registry also asks its registered
     * providers on a miss.
     */
    public V get(K key) { return registrations.get(key); }

    public Map<K, V> all() { return registrations; }
}
