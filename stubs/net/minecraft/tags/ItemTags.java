// Stand-in for Minecraft's ItemTags (not served by a registry): only the members this mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemTags {
    public static final TagKey<Item> f_271360_ = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("axes"));
}
