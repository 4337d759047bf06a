/*
 * Keeps a client-side map from block positions to the state shown there instead, and asks the
 * level to send a block update for each changed position so the change appears. Hiding stores one
 * fixed default block state, and faking stores the given state. Clearing drops every entry and
 * refreshes each former position.
 */
package com.lanrolix.cinematic.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class OverrideManager {
    private static final OverrideManager INSTANCE = new OverrideManager();
    public static OverrideManager getInstance() { return INSTANCE; }

    private final Map<BlockPos, BlockState> overriddenBlocks = new HashMap<>();

    public void applyFakeBlock(BlockPos pos, BlockState state) {
        this.overriddenBlocks.put(pos, state);
        refreshChunk(pos);
    }

    public void hideBlock(BlockPos pos) {
        this.overriddenBlocks.put(pos, Blocks.f_50016_.m_49966_());
        refreshChunk(pos);
    }

    public void clearOverrides() {
        // The keys are copied first so the former positions are still known. The map is cleared
        // before refreshing so that lookups made during the refresh already see no override.
        Map<BlockPos, BlockState> previous = new HashMap<>(this.overriddenBlocks);
        this.overriddenBlocks.clear();
        for (BlockPos pos : previous.keySet()) {
            refreshChunk(pos);
        }
    }

    /**
     * Positions without an entry return null.
     */
    public BlockState getOverride(BlockPos pos) {
        return this.overriddenBlocks.get(pos);
    }

    public boolean hasOverride(BlockPos pos) {
        return this.overriddenBlocks.containsKey(pos);
    }

    private void refreshChunk(BlockPos pos) {
        Minecraft mc = Minecraft.m_91087_();
        // With no level or renderer loaded nothing is refreshed, though the override map has
        // already been changed.
        if (mc.f_91073_ != null && mc.f_91060_ != null) {
            // The block's current state is passed as both the old and the new state, so the call
            // only prompts an update for that position without changing the real block.
            mc.f_91073_.m_7260_(pos, mc.f_91073_.m_8055_(pos), mc.f_91073_.m_8055_(pos), 3);
        }
    }
}
