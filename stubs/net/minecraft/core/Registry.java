// Stand-in for Minecraft's Registry (not served by a registry): only the members this mod calls.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Plain id <-> value registry; keeps what was registered.
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final List<T> byIndex = new ArrayList<>();
    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }
    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }
    public ResourceKey<? extends Registry<T>> key() { return m_123023_(); }
    public static <V, T extends V> T m_122965_(Registry<V> reg, ResourceLocation id, T value) { reg.add(id, value); return value; }
    public static <V, T extends V> T register(Registry<V> reg, ResourceLocation id, T value) { return m_122965_(reg, id, value); }
    /**
     * This stub accepts registration at any time, and a repeated id replaces the old value at its
     * index; Minecraft's registries refuse additions once frozen.
     */
    public T add(ResourceLocation id, T value) {
        T old = byId.put(id, value);
        if (old != null) { byValue.remove(old); byIndex.set(byIndex.indexOf(old), value); } else byIndex.add(value);
        byValue.put(value, id); return value;
    }
    public ResourceLocation m_7981_(T value) { return byValue.get(value); }
    public ResourceLocation getKey(T value) { return m_7981_(value); }
    public T m_7745_(ResourceLocation id) { return byId.get(id); }
    public T get(ResourceLocation id) { return m_7745_(id); }
    public Optional<T> m_6612_(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }
    public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }
    public boolean containsKey(ResourceLocation id) { return m_7804_(id); }
    public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byId.keySet()); }
    public Set<ResourceLocation> keySet() { return m_6566_(); }
    public Optional<ResourceKey<T>> m_7854_(T value) { ResourceLocation id = byValue.get(value); return id == null ? Optional.empty() : Optional.of(ResourceKey.m_135785_(key, id)); }
    public int m_7447_(T value) { return byIndex.indexOf(value); }
    public T m_7942_(int id) { return id >= 0 && id < byIndex.size() ? byIndex.get(id) : null; }
    public int size() { return byIndex.size(); }
    public java.util.stream.Stream<T> m_123024_() { return byIndex.stream(); }
    public Iterator<T> iterator() { return Collections.unmodifiableList(byIndex).iterator(); }
}
