// Stand-in for Registrate's ItemEntry (not served by a registry): only the members this mod calls.
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemEntry<T extends Item> extends RegistryEntry<T> {
    public ItemEntry(ResourceLocation id, Supplier<? extends T> factory) { super(id, factory); }

    public boolean isIn(ItemStack stack) { return stack != null && !stack.m_41619_() && stack.m_150930_(get()); }

    public ItemStack asStack() { return new ItemStack(get()); }
}
