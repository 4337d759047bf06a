// Stand-in for Minecraft's PotionUtils (not served by a registry): only the members this mod calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class PotionUtils {
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        // The empty potion is written as minecraft:empty, while Minecraft removes the Potion key
        // instead.
        stack.m_41784_().m_128359_("Potion", "minecraft:" + potion.m_43492_());
        return stack;
    }
    public static Potion m_43579_(ItemStack stack) {
        CompoundTag t = stack.m_41783_();
        return t == null ? Potions.f_43598_ : Potion.m_43489_(t.m_128461_("Potion"));
    }
}
