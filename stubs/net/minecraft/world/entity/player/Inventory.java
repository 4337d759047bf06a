// Stand-in for Minecraft's Inventory (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> items = NonNullList.m_122780_(36, ItemStack.f_41583_), f_35974_ = items;
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_), armor = f_35975_;
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_), offhand = f_35976_;
    private final List<NonNullList<ItemStack>> compartments = List.of(items, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;
    public Inventory(Player player) { this.f_35978_ = player; }

    public static int m_36059_() { return 9; }
    public static boolean m_36045_(int slot) { return slot >= 0 && slot < 9; }
    public ItemStack m_36056_() { return m_36045_(f_35977_) ? items.get(f_35977_) : ItemStack.f_41583_; }
    @Override public int m_6643_() { return items.size() + f_35975_.size() + f_35976_.size(); }
    @Override public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> l : compartments) { if (slot < l.size()) return l.get(slot); slot -= l.size(); }
        return ItemStack.f_41583_;
    }
    @Override public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> l : compartments) { if (slot < l.size()) { l.set(slot, stack == null ? ItemStack.f_41583_ : stack); return; } slot -= l.size(); }
    }
    @Override public void m_6211_() { for (NonNullList<ItemStack> l : compartments) for (int i = 0; i < l.size(); i++) l.set(i, ItemStack.f_41583_); }
    @Override public boolean m_7983_() { for (NonNullList<ItemStack> l : compartments) for (ItemStack s : l) if (!s.m_41619_()) return false; return true; }
    public int m_36062_() { for (int i = 0; i < items.size(); i++) if (items.get(i).m_41619_()) return i; return -1; }
    public int m_36030_(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) if (!items.get(i).m_41619_() && ItemStack.m_150942_(stack, items.get(i))) return i;
        return -1;
    }
    public boolean m_36063_(ItemStack stack) {
        for (NonNullList<ItemStack> l : compartments) for (ItemStack s : l) if (!s.m_41619_() && ItemStack.m_150942_(s, stack)) return true;
        return false;
    }
    public boolean contains(ItemStack stack) { return m_36063_(stack); }
    private int addResource(ItemStack stack) {
        int slot = -1;
        ItemStack sel = m_36056_();
        if (!sel.m_41619_() && ItemStack.m_150942_(sel, stack) && sel.m_41613_() < sel.m_41741_()) slot = f_35977_;
        else if (!f_35976_.get(0).m_41619_() && ItemStack.m_150942_(f_35976_.get(0), stack) && f_35976_.get(0).m_41613_() < f_35976_.get(0).m_41741_()) slot = items.size() + f_35975_.size();
        else for (int i = 0; i < items.size(); i++) {
            ItemStack s = items.get(i);
            if (!s.m_41619_() && ItemStack.m_150942_(s, stack) && s.m_41613_() < s.m_41741_()) { slot = i; break; }
        }
        if (slot == -1) slot = m_36062_();
        if (slot == -1) return stack.m_41613_();
        ItemStack target = m_8020_(slot);
        // An empty target slot takes the whole copy, even past its max stack size. Minecraft caps
        // each slot and leaves the rest for the next pass.
        if (target.m_41619_()) {
            m_6836_(slot, stack.m_41777_());
            return 0;
        }
        int move = Math.min(stack.m_41613_(), target.m_41741_() - target.m_41613_());
        target.m_41769_(move);
        return stack.m_41613_() - move;
    }
    /**
     * Every stack goes through the same merge loop here. Minecraft's inventory sends damaged items
     * straight to a free slot instead of merging them.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before;
        do { before = stack.m_41613_(); stack.m_41764_(addResource(stack)); } while (!stack.m_41619_() && stack.m_41613_() < before);
        return stack.m_41619_();
    }
    public boolean add(ItemStack stack) { return m_36054_(stack); }
    public void m_150079_(ItemStack stack) {
        m_36054_(stack);
        if (!stack.m_41619_()) f_35978_.m_36176_(stack, false);
    }
    /**
     * This stub writes flat int indices from 0 to 40. Minecraft writes byte slots, with armor from
     * 100 and offhand from 150.
     */
    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128405_("Slot", i);
            list.add(s.m_41739_(t));
        }
        return list;
    }
    public void m_36035_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            m_6836_(t.m_128451_("Slot"), ItemStack.m_41712_(t));
        }
    }
}
