// Stand-in for Minecraft's Heightmap (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG(s -> !s.m_60795_()), WORLD_SURFACE(s -> !s.m_60795_()), OCEAN_FLOOR_WG(s -> !s.m_60795_() && !s.m_278721_()), OCEAN_FLOOR(s -> !s.m_60795_() && !s.m_278721_()),
        /**
         * Counts any non-air block; Minecraft's is narrower.
         */
        MOTION_BLOCKING(s -> !s.m_60795_()), MOTION_BLOCKING_NO_LEAVES(s -> !s.m_60795_());
        private final Predicate<BlockState> opaque;
        Types(Predicate<BlockState> opaque) { this.opaque = opaque; }
        public Predicate<BlockState> m_64299_() { return opaque; }
    }
}
