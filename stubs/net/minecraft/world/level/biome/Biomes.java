// Stand-in for Minecraft's Biomes (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.biome;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biomes {
    public static final ResourceKey<Biome> f_48202_ = key("plains"), f_48159_ = key("badlands"), f_48194_ = key("eroded_badlands"), f_186753_ = key("wooded_badlands");
    private static ResourceKey<Biome> key(String n) { return ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("worldgen/biome")), new ResourceLocation(n)); }
}
