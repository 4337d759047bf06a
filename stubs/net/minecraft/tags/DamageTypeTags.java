// Stand-in for Minecraft's DamageTypeTags (not served by a registry): only the members this mod calls.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageTypeTags {
    public static final TagKey<Object> f_268745_ = TagKey.m_203882_(ResourceKey.<Object>m_135788_(new ResourceLocation("damage_type")), new ResourceLocation("is_fire"));
}
