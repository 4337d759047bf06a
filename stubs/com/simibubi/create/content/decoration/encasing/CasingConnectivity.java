// Stand-in for Create's CasingConnectivity (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.decoration.encasing;

import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BiPredicate;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class CasingConnectivity {
    private final Map<Block, Entry> entries = new IdentityHashMap<>();

    public Entry get(BlockState state) { return entries.get(state.m_60734_()); }

    public void makeCasing(Block block, CTSpriteShiftEntry casing) { make(block, casing, (state, face) -> true); }

    public void make(Block block, CTSpriteShiftEntry casing, BiPredicate<BlockState, Direction> predicate) {
        entries.put(block, new Entry(block, casing, predicate));
    }

    public record Entry(Block block, CTSpriteShiftEntry casing, BiPredicate<BlockState, Direction> predicate) {
        public boolean isSideValid(BlockState state, Direction face) { return predicate.test(state, face); }
    }
}
