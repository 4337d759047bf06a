// Stand-in for Minecraft's BlockTags (not served by a registry): only the members this mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13103_ = tag("doors");
    public static final TagKey<Block> f_13039_ = tag("fences");
    public static final TagKey<Block> f_13043_ = tag("gold_ores");
    public static final TagKey<Block> f_144258_ = tag("iron_ores");
    public static final TagKey<Block> f_144259_ = tag("diamond_ores");
    public static final TagKey<Block> f_144262_ = tag("coal_ores");
    public static final TagKey<Block> f_144264_ = tag("copper_ores");
    private static TagKey<Block> tag(String n) { return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(n)); }
}
