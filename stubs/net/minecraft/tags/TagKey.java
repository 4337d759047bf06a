// Stand-in for Minecraft's TagKey (not served by a registry): only the members this mod calls.
package net.minecraft.tags;

import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// A tag id plus the values bound to it (the host fills them from tag data).
public final class TagKey<T> {
    private static final Map<String, TagKey<?>> VALUES = new HashMap<>();
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    /**
     * The game's TagKey holds only a registry and an id; membership lives in the registry's tag
     * data, not here.
     */
    private final Set<T> values = Collections.newSetFromMap(new IdentityHashMap<>());
    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { this.registry = registry; this.location = location; }
    @SuppressWarnings("unchecked")
    public static synchronized <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation loc) {
        return (TagKey<T>) VALUES.computeIfAbsent(registry.m_135782_() + "#" + loc, k -> new TagKey<>(registry, loc));
    }
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation loc) { return m_203882_(registry, loc); }
    public ResourceKey<? extends Registry<T>> f_203867_() { return registry; }
    public ResourceKey<? extends Registry<T>> registry() { return registry; }
    public ResourceLocation f_203868_() { return location; }
    public ResourceLocation location() { return location; }
    public void bind(Collection<? extends T> vs) { values.clear(); values.addAll(vs); }
    public void add(T v) { values.add(v); }
    public boolean contains(T v) { return values.contains(v); }
    public Set<T> values() { return Collections.unmodifiableSet(values); }
    public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
