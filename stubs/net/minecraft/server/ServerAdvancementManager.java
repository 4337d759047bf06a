// Stand-in for Minecraft's ServerAdvancementManager (not served by a registry): only the members this mod calls.
package net.minecraft.server;

import java.util.*;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();
    public void add(Advancement a) { advancements.put(a.m_138327_(), a); }
    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); }
    public Advancement getAdvancement(ResourceLocation id) { return m_136041_(id); }
    public Collection<Advancement> m_136028_() { return advancements.values(); }
}
