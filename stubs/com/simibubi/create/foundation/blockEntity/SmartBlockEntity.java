// Stand-in for Create's SmartBlockEntity (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.blockEntity;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Create's SmartBlockEntity, this class keeps no behaviours, so tick, initialize, write and
 * read run only the lazy-tick counter and the subclass hooks.
 */
public abstract class SmartBlockEntity extends SyncedBlockEntity {
    protected int lazyTickRate = 10, lazyTickCounter;
    private boolean initialized, virtualMode, destroyed;

    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public void initialize() { lazyTick(); }

    public void tick() {
        if (!initialized && f_58857_ != null) {
            initialized = true;
            initialize();
        }
        if (lazyTickCounter-- <= 0) {
            lazyTickCounter = lazyTickRate;
            lazyTick();
        }
    }

    public void lazyTick() {}

    public void setLazyTickRate(int rate) { lazyTickRate = rate; lazyTickCounter = 0; }

    protected void write(CompoundTag tag, boolean clientPacket) {}

    protected void read(CompoundTag tag, boolean clientPacket) {}

    protected void m_183515_(CompoundTag tag) { write(tag, false); }

    public void m_142466_(CompoundTag tag) { read(tag, false); }

    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        write(tag, true);
        return tag;
    }

    public void handleUpdateTag(CompoundTag tag) { read(tag, true); }

    public void onLoad() {}

    // Called when the block is broken or replaced.
    public void destroy() { destroyed = true; }

    public boolean isDestroyed() { return destroyed; }

    public void invalidateCaps() {}

    public boolean addToTooltip(List<Component> tooltip, boolean isPlayerSneaking) { return false; }

    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) { return false; }

    public void markVirtual() { virtualMode = true; }

    public boolean isVirtual() { return virtualMode; }
}
