// Stand-in for Forge's ForgeRegistry (not served by a registry): only the members this mod calls.
package net.minecraftforge.registries;

import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    // every registry by the key a DeferredRegister names it with, in creation order (blocks before items)
    static final Map<Object, ForgeRegistry<?>> ALL = Collections.synchronizedMap(new LinkedHashMap<>());

    private final Object key;
    private final ResourceLocation defaultKey;
    private final Registry<V> vanilla;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    ForgeRegistry(Object key, ResourceLocation defaultKey) { this(key, defaultKey, null); }

    // vanilla: the built-in registry that mirrors this one, so both give the same ids
    ForgeRegistry(Object key, ResourceLocation defaultKey, Registry<V> vanilla) {
        this.key = key;
        this.defaultKey = defaultKey;
        this.vanilla = vanilla;
        ALL.put(key, this);
    }

    static ForgeRegistry<?> lookup(Object key) { return key instanceof ForgeRegistry<?> r ? r : ALL.get(key); }

    @SuppressWarnings("unchecked")
    static <V> ForgeRegistry<V> getOrCreate(Object key) {
        ForgeRegistry<?> r = lookup(key);
        return (ForgeRegistry<V>) (r != null ? r : new ForgeRegistry<>(key, null));
    }

    public static Collection<ForgeRegistry<?>> all() { synchronized (ALL) { return new ArrayList<>(ALL.values()); } }
    public Object getRegistryKey() { return key; }

    @Override
    public synchronized void register(ResourceLocation k, V value) {
        if (byKey.containsKey(k)) throw new IllegalStateException("Duplicate registration " + k + " in " + key);
        if (byValue.containsKey(value)) throw new IllegalStateException("Value of " + k + " already registered as " + byValue.get(value));
        byKey.put(k, value);
        byValue.put(value, k);
        if (vanilla != null) vanilla.add(k, value);
    }
    @Override public synchronized boolean containsKey(ResourceLocation k) { return byKey.containsKey(k); }
    @Override public synchronized V getValue(ResourceLocation k) {
        V v = byKey.get(k);
        return v != null || defaultKey == null ? v : byKey.get(defaultKey);
    }
    @Override public synchronized ResourceLocation getKey(V value) {
        ResourceLocation k = byValue.get(value);
        return k != null ? k : defaultKey;
    }
    @Override public synchronized Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(new LinkedHashSet<>(byKey.keySet())); }
    @Override public synchronized Collection<V> getValues() { return Collections.unmodifiableList(new ArrayList<>(byKey.values())); }
    @Override public String toString() { return "ForgeRegistry[" + key + "]"; }
}
