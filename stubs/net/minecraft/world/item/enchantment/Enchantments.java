// Stand-in for Minecraft's Enchantments (not served by a registry): only the members this mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    public static final Enchantment f_44965_ = of("protection"), f_44977_ = of("sharpness"), f_44981_ = of("fire_aspect"),
        f_44988_ = of("power"), f_44990_ = of("flame");
    private static Enchantment of(String name) { return new Enchantment(new ResourceLocation("minecraft", name)); }
}
