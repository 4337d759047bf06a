// Stand-in for Minecraft's BlockEntity (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_, level;
    protected final BlockPos f_58858_;
    protected boolean f_58859_;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { this.type = type; f_58858_ = pos.m_7949_(); blockState = state; }
    public Level m_58904_() { return f_58857_; }
    public void m_142339_(Level level) { f_58857_ = this.level = level; }
    public BlockPos m_58899_() { return f_58858_; }
    public BlockState m_58900_() { return blockState; }
    public void m_155250_(BlockState s) { blockState = s; }
    public BlockEntityType<?> m_58903_() { return type; }
    /**
     * Marking as changed does nothing here; Minecraft flags the chunk for saving and updates
     * comparators next to the block.
     */
    public void m_6596_() {}
    public boolean m_58901_() { return f_58859_; }
    public void m_7651_() { f_58859_ = true; invalidateCaps(); }
    public void m_6339_() { f_58859_ = false; }

    public void m_142466_(CompoundTag tag) {}
    public void load(CompoundTag tag) { m_142466_(tag); }
    protected void m_183515_(CompoundTag tag) {}
    public CompoundTag m_5995_() { return new CompoundTag(); }
    public Packet<ClientGamePacketListener> m_58483_() { return null; }
    public BlockPos getBlockPos() { return m_58899_(); }
    public void setChanged() { m_6596_(); }
    public void onLoad() {}
    public void handleUpdateTag(CompoundTag tag) { load(tag); }
    public void invalidateCaps() {}
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) { CompoundTag t = pkt.m_131708_(); if (t != null) m_142466_(t); }
}
