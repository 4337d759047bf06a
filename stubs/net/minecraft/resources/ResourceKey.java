// Stand-in for Minecraft's ResourceKey (not served by a registry): only the members this mod calls.
package net.minecraft.resources;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
    private final ResourceLocation registryName, location;
    private ResourceKey(ResourceLocation registryName, ResourceLocation location) { this.registryName = registryName; this.location = location; }
    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(ResourceLocation reg, ResourceLocation loc) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(reg + "/" + loc, k -> new ResourceKey<>(reg, loc));
    }
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends net.minecraft.core.Registry<T>> registry, ResourceLocation loc) { return intern(registry.location, loc); }
    public static <T> ResourceKey<T> create(ResourceKey<? extends net.minecraft.core.Registry<T>> registry, ResourceLocation loc) { return m_135785_(registry, loc); }
    public static <T> ResourceKey<net.minecraft.core.Registry<T>> m_135788_(ResourceLocation loc) { return intern(new ResourceLocation("root"), loc); }
    public static <T> ResourceKey<net.minecraft.core.Registry<T>> createRegistryKey(ResourceLocation loc) { return m_135788_(loc); }
    public ResourceLocation m_135782_() { return location; }
    public ResourceLocation location() { return m_135782_(); }
    public ResourceLocation m_211136_() { return registryName; }
    public ResourceLocation registry() { return m_211136_(); }
    public boolean m_135783_(ResourceKey<? extends net.minecraft.core.Registry<?>> reg) { return registryName.equals(reg.location); }
    public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}
