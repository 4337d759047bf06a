// Stand-in for Create's MountedItemStorageType (not served by a registry): only the members this mod calls.
package com.simibubi.create.api.contraption.storage.item;

import com.simibubi.create.api.registry.SimpleRegistry;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

// How a block's item storage is carried along while the block is part of a moving contraption.
public abstract class MountedItemStorageType<T extends MountedItemStorage> {
    public static final SimpleRegistry<Block, MountedItemStorageType<?>> REGISTRY = SimpleRegistry.create();

    @Nullable
    public abstract T mount(Level level, BlockState state, BlockPos pos, @Nullable BlockEntity be);
}
