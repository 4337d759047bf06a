// Stand-in for Create's ItemVaultMountedStorage (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.vault;

import com.simibubi.create.AllMountedStorageTypes;
import com.simibubi.create.api.contraption.storage.item.MountedItemStorageType;
import com.simibubi.create.api.contraption.storage.item.WrapperMountedItemStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;

public class ItemVaultMountedStorage extends WrapperMountedItemStorage<ItemStackHandler> {
    public ItemVaultMountedStorage(MountedItemStorageType<?> type, ItemStackHandler handler) { super(type, handler); }

    // Reads the {Size, Items:[{Slot, item...}]} layout that an item handler saves.
    public static ItemVaultMountedStorage fromLegacy(CompoundTag nbt) {
        ListTag items = nbt.m_128437_("Items", 10);
        int size = nbt.m_128441_("Size") ? nbt.m_128451_("Size") : 0;
        for (int i = 0; i < items.size(); i++) size = Math.max(size, items.m_128728_(i).m_128451_("Slot") + 1);
        ItemStackHandler handler = new ItemStackHandler(size);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag t = items.m_128728_(i);
            handler.setStackInSlot(t.m_128451_("Slot"), ItemStack.m_41712_(t));
        }
        return new ItemVaultMountedStorage(AllMountedStorageTypes.VAULT.get(), handler);
    }

    public void unmount(Level level, BlockState state, BlockPos pos, BlockEntity be) {
        if (!(be instanceof ItemVaultBlockEntity vault)) return;
        ItemStackHandler inv = vault.getInventoryOfBlock();
        for (int i = 0; i < Math.min(getSlots(), inv.getSlots()); i++) inv.setStackInSlot(i, getStackInSlot(i));
    }
}
