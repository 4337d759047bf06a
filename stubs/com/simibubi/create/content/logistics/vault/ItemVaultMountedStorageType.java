// Stand-in for Create's ItemVaultMountedStorageType (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.vault;

import com.simibubi.create.api.contraption.storage.item.MountedItemStorageType;
import com.simibubi.create.api.contraption.storage.item.WrapperMountedItemStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ItemVaultMountedStorageType extends MountedItemStorageType<ItemVaultMountedStorage> {
    public ItemVaultMountedStorage mount(Level level, BlockState state, BlockPos pos, BlockEntity be) {
        if (!(be instanceof ItemVaultBlockEntity vault)) return null;
        return new ItemVaultMountedStorage(this, WrapperMountedItemStorage.copyToItemStackHandler(vault.getInventoryOfBlock()));
    }
}
