// Stand-in for Create's IBE (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.block;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public interface IBE<T extends BlockEntity> extends EntityBlock {
    Class<T> getBlockEntityClass();

    BlockEntityType<? extends T> getBlockEntityType();

    /**
     * Builds the block entity by reflection, so it needs a public (type, pos, state) constructor;
     * Create asks the block entity type to create it instead.
     */
    default BlockEntity m_142194_(BlockPos pos, BlockState state) {
        try {
            return getBlockEntityClass().getConstructor(BlockEntityType.class, BlockPos.class, BlockState.class)
                    .newInstance(getBlockEntityType(), pos, state);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + getBlockEntityClass().getName(), e);
        }
    }

    default <S extends BlockEntity> BlockEntityTicker<S> m_142354_(Level level, BlockState state, BlockEntityType<S> type) {
        return new BlockEntityTicker<S>() {
            public void m_155252_(Level l, BlockPos pos, BlockState s, S be) {
                if (be instanceof SmartBlockEntity sbe) sbe.tick();
            }
        };
    }

    @SuppressWarnings("unchecked")
    default T getBlockEntity(Level level, BlockPos pos) {
        BlockEntity be = level.m_7702_(pos);
        return getBlockEntityClass().isInstance(be) ? (T) be : null;
    }

    // Block removal: lets the block entity clean up (targets, dropped contents).
    static void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
        if (state.m_60734_() == newState.m_60734_()) return;
        // Unlike Create, the block entity is not removed from the level here.
        if (level.m_7702_(pos) instanceof SmartBlockEntity sbe) sbe.destroy();
    }
}
