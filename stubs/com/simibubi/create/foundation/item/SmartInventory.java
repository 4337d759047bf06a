// Stand-in for Create's SmartInventory (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.item;

import com.simibubi.create.foundation.blockEntity.SyncedBlockEntity;
import java.util.function.BiPredicate;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

public class SmartInventory extends ItemStackHandler {
    protected final SyncedBlockEntity blockEntity;
    protected final BiPredicate<Integer, ItemStack> filter;
    protected int stackSize = 64;

    public SmartInventory(int slots, SyncedBlockEntity be) { this(slots, be, (slot, stack) -> true); }

    public SmartInventory(int slots, SyncedBlockEntity be, BiPredicate<Integer, ItemStack> filter) {
        super(slots);
        this.blockEntity = be;
        this.filter = filter;
    }

    public SmartInventory withMaxStackSize(int size) { stackSize = size; return this; }

    public boolean isItemValid(int slot, ItemStack stack) { return filter.test(slot, stack); }

    public int getSlotLimit(int slot) { return stackSize; }

    protected void onContentsChanged(int slot) { if (blockEntity != null) blockEntity.notifyUpdate(); }

    public boolean isEmpty() {
        for (int i = 0; i < getSlots(); i++) if (!getStackInSlot(i).m_41619_()) return false;
        return true;
    }

    public CompoundTag save() {
        ListTag items = new ListTag();
        for (int i = 0; i < getSlots(); i++) {
            ItemStack stack = getStackInSlot(i);
            if (stack.m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128405_("Slot", i);
            stack.m_41739_(t);
            items.add(t);
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Size", getSlots());
        tag.m_128365_("Items", items);
        return tag;
    }

    public void load(CompoundTag tag) {
        for (int i = 0; i < getSlots(); i++) setStackInSlot(i, ItemStack.f_41583_);
        ListTag items = tag.m_128437_("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag t = items.m_128728_(i);
            int slot = t.m_128451_("Slot");
            if (slot >= 0 && slot < getSlots()) setStackInSlot(slot, ItemStack.m_41712_(t));
        }
    }
}
