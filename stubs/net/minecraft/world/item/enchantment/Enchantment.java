// Stand-in for Minecraft's Enchantment (not served by a registry): only the members this mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public class Enchantment {
    private final ResourceLocation id;
    public Enchantment(ResourceLocation id) { this.id = id; }
    public ResourceLocation m_44704_() { return id; }
    public String toString() { return id.toString(); }
}
