// Stand-in for Create's MountedItemStorage (not served by a registry): only the members this mod calls.
package com.simibubi.create.api.contraption.storage.item;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class MountedItemStorage {
    public final MountedItemStorageType<?> type;

    protected MountedItemStorage(MountedItemStorageType<?> type) { this.type = type; }

    public abstract int getSlots();

    public abstract ItemStack getStackInSlot(int slot);

    public abstract void setStackInSlot(int slot, ItemStack stack);

    // Writes the carried items back into the block once the contraption is placed again.
    public abstract void unmount(Level level, BlockState state, BlockPos pos, @Nullable BlockEntity be);
}
