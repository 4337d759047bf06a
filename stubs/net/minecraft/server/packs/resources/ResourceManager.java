// Stand-in for Minecraft's ResourceManager (not served by a registry): only the members this mod calls.
package net.minecraft.server.packs.resources;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> m_213713_(ResourceLocation id);
    default Optional<Resource> getResource(ResourceLocation id) { return m_213713_(id); }
    Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter);
    default Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) { return m_214159_(path, filter); }
    default Set<String> m_7187_() { Set<String> s = new TreeSet<>(); for (ResourceLocation r : m_214159_("", x -> true).keySet()) s.add(r.m_135827_()); return s; }

    // Map-backed manager: the host puts the resources it finds (e.g. on the class path).
    class Simple implements ResourceManager {
        public final Map<ResourceLocation, Resource> resources = new TreeMap<>();
        public Optional<Resource> m_213713_(ResourceLocation id) { return Optional.ofNullable(resources.get(id)); }
        public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
            Map<ResourceLocation, Resource> out = new TreeMap<>();
            resources.forEach((k, v) -> { if ((path.isEmpty() || k.m_135815_().startsWith(path + "/")) && filter.test(k)) out.put(k, v); });
            return out;
        }
    }
}
