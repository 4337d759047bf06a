// Stand-in for Create's SyncedBlockEntity (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.blockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SyncedBlockEntity extends BlockEntity {
    public SyncedBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    // Server side: asks the level to send this block entity's client data to the players watching it.
    public void sendData() {
        if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2 | 4 | 16);
    }

    public void notifyUpdate() {
        if (f_58857_ == null) return;
        m_6596_();
        sendData();
    }
}
