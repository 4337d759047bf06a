// Stand-in for Minecraft's ItemFrame (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) { super(type, level); }
    public ItemStack m_31822_() { return item; }
    /**
     * Keeps the full count, while Minecraft stores one item.
     */
    public void m_31805_(ItemStack stack) { item = stack == null ? ItemStack.f_41583_ : stack.m_41777_(); }
}
