// Stand-in for Create's WrapperMountedItemStorage (not served by a registry): only the members this mod calls.
package com.simibubi.create.api.contraption.storage.item;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

public abstract class WrapperMountedItemStorage<T extends ItemStackHandler> extends MountedItemStorage {
    protected T wrapped;

    protected WrapperMountedItemStorage(MountedItemStorageType<?> type, T wrapped) {
        super(type);
        this.wrapped = wrapped;
    }

    public int getSlots() { return wrapped.getSlots(); }

    public ItemStack getStackInSlot(int slot) { return wrapped.getStackInSlot(slot); }

    public void setStackInSlot(int slot, ItemStack stack) { wrapped.setStackInSlot(slot, stack); }

    public static ItemStackHandler copyToItemStackHandler(ItemStackHandler handler) {
        ItemStackHandler copy = new ItemStackHandler(handler.getSlots());
        for (int i = 0; i < handler.getSlots(); i++) copy.setStackInSlot(i, handler.getStackInSlot(i).m_41777_());
        return copy;
    }
}
