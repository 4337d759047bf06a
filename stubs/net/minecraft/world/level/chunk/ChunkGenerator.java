// Stand-in for Minecraft's ChunkGenerator (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.chunk;

import java.util.List;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

// A flat generator: the same column of layers (from the bottom of the world upward) everywhere.
public class ChunkGenerator {
    private final List<BlockState> layers;
    private final int seaLevel;
    public ChunkGenerator(List<BlockState> layers, int seaLevel) { this.layers = List.copyOf(layers); this.seaLevel = seaLevel; }
    public int m_6337_() { return seaLevel; }
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor h, RandomState r) {
        BlockState[] col = new BlockState[h.m_141928_()];
        for (int i = 0; i < col.length; i++) col[i] = i < layers.size() ? layers.get(i) : Blocks.f_50016_.m_49966_();
        return new NoiseColumn(h.m_141937_(), col);
    }
    public int m_223235_(int x, int z, Heightmap.Types type, LevelHeightAccessor h, RandomState r) {
        for (int i = Math.min(layers.size(), h.m_141928_()) - 1; i >= 0; i--) if (type.m_64299_().test(layers.get(i))) return h.m_141937_() + i + 1;
        return h.m_141937_();
    }
}
