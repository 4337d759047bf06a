// Stand-in for Create's InventoryIdentifier (not served by a registry): only the members this mod calls.
package com.simibubi.create.api.packager;

import com.simibubi.create.api.registry.SimpleRegistry;
import javax.annotation.Nullable;
import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

// Names one inventory, which may span several blocks, so packagers can tell inventories apart.
public interface InventoryIdentifier {
    SimpleRegistry<Block, Finder> REGISTRY = SimpleRegistry.create();

    boolean contains(BlockFace face);

    // How a packager names the inventory it faces: by the block's registered finder, else the one block.
    @Nullable
    static InventoryIdentifier get(Level level, BlockFace face) {
        BlockState state = level.m_8055_(face.getPos());
        Finder finder = REGISTRY.get(state.m_60734_());
        return finder != null ? finder.find(level, state, face) : new Single(face.getPos());
    }

    record Single(BlockPos pos) implements InventoryIdentifier {
        public boolean contains(BlockFace face) { return pos.equals(face.getPos()); }
    }

    record Bounds(BlockPos min, BlockPos max) implements InventoryIdentifier {
        public boolean contains(BlockFace face) {
            BlockPos p = face.getPos();
            return p.m_123341_() >= min.m_123341_() && p.m_123341_() <= max.m_123341_()
                    && p.m_123342_() >= min.m_123342_() && p.m_123342_() <= max.m_123342_()
                    && p.m_123343_() >= min.m_123343_() && p.m_123343_() <= max.m_123343_();
        }
    }

    @FunctionalInterface
    interface Finder {
        @Nullable
        InventoryIdentifier find(Level level, BlockState state, BlockFace face);
    }
}
