// Stand-in for Minecraft's StructureTemplatePool (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.levelgen.structure.pools;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// A pool named by its id (the pool's elements are data the host does not generate from).
public class StructureTemplatePool {
    private static final ResourceKey<net.minecraft.core.Registry<StructureTemplatePool>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("worldgen/template_pool"));
    /**
     * Only an id string decodes here; Minecraft also accepts an inline pool.
     */
    public static final Codec<Holder<StructureTemplatePool>> f_210555_ = Codec.of(j -> {
        ResourceLocation id = new ResourceLocation(j.getAsString());
        return Holder.of(ResourceKey.m_135785_(REGISTRY, id), new StructureTemplatePool(id));
    }, h -> new JsonPrimitive(h.m_203334_().id.toString()));
    private final ResourceLocation id;
    public StructureTemplatePool(ResourceLocation id) { this.id = id; }
    public ResourceLocation id() { return id; }
}
