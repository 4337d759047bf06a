/*
 * Places a jigsaw structure from a configurable start pool, anchored at the chunk's x and z,
 * either on the surface or in an underground air pocket. The codec reads start_pool and
 * placement_mode along with the base Structure settings. m_214086_ picks a finder by
 * placement_mode, and each finder either ends in the same JigsawPlacement call or returns empty to
 * skip the chunk. m_213658_ links the structure to its registered type.
 */
package com.lanrolix.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pools.JigsawPlacement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbandonedGateStructure extends Structure {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbandonedGateStructure.class);

    /**
     * placement_mode defaults to "surface" when absent; any value other than "cave", including a
     * misspelling, also leads to surface placement.
     */
    public static final Codec<AbandonedGateStructure> CODEC = RecordCodecBuilder.<AbandonedGateStructure>mapCodec(inst ->
            inst.group(
                    Structure.m_226567_(inst),
                    StructureTemplatePool.f_210555_.fieldOf("start_pool").forGetter(s -> s.startPool),
                    Codec.STRING.optionalFieldOf("placement_mode", "surface").forGetter(s -> s.placementMode)
            ).apply(inst, AbandonedGateStructure::new)
    ).codec();

    private final Holder<StructureTemplatePool> startPool;
    private final String placementMode;

    public AbandonedGateStructure(StructureSettings settings, Holder<StructureTemplatePool> startPool, String placementMode) {
        super(settings);
        this.startPool = startPool;
        this.placementMode = placementMode;
    }

    @Override
    public Optional<GenerationStub> m_214086_(GenerationContext context) {
        if ("cave".equals(placementMode)) {
            return findCavePlacement(context);
        } else {
            return findSurfacePlacement(context);
        }
    }

    private Optional<GenerationStub> findSurfacePlacement(GenerationContext context) {
        ChunkPos chunkPos = context.f_226628_();
        int x = chunkPos.m_151390_();
        int z = chunkPos.m_151393_();

        int y = context.f_226622_().m_223235_(x, z, Heightmap.Types.WORLD_SURFACE_WG, context.f_226629_(), context.f_226624_());
        // The spot is rejected when the WORLD_SURFACE_WG height is at or below the generator's
        // m_6337_ value.
        if (y <= context.f_226622_().m_6337_()) {
            return Optional.empty();
        }

        NoiseColumn column = context.f_226622_().m_214184_(x, z, context.f_226629_(), context.f_226624_());
        // Checks five blocks, from y-1 up to y+3, and rejects the spot if any of them passes
        // m_278721_.
        for (int dy = 0; dy < 5; dy++) {
            BlockState state = column.m_183556_(y - 1 + dy);
            if (state.m_278721_()) {
                return Optional.empty();
            }
        }

        BlockPos pos = new BlockPos(x, y, z);
        return JigsawPlacement.m_227238_(context, startPool, Optional.empty(), 1, pos, false, Optional.empty(), 128);
    }

    private Optional<GenerationStub> findCavePlacement(GenerationContext context) {
        ChunkPos chunkPos = context.f_226628_();
        int x = chunkPos.m_151390_();
        int z = chunkPos.m_151393_();

        ChunkGenerator generator = context.f_226622_();
        LevelHeightAccessor heightAccessor = context.f_226629_();
        RandomState randomState = context.f_226624_();

        NoiseColumn column = generator.m_214184_(x, z, heightAccessor, randomState);
        // The scan runs downward. It stops five blocks above the world's bottom and starts at y 0,
        // or at the world's top if that is lower.
        int minY = heightAccessor.m_141937_() + 5;
        int maxScanY = Math.min(0, heightAccessor.m_151558_());
        for (int y = maxScanY; y >= minY; y--) {
            BlockState below = column.m_183556_(y - 1);
            // The block under y must be neither air nor a block passing m_278721_.
            if (below.m_60795_() || below.m_278721_()) continue;

            int airCount = 0;
            boolean hasLiquid = false;
            // Counts consecutive air blocks upward from y, up to seven, and stops at the first
            // block that is not air.
            for (int dy = 0; dy < 7; dy++) {
                BlockState above = column.m_183556_(y + dy);
                if (above.m_60795_()) {
                    airCount++;
                } else if (above.m_278721_()) {
                    hasLiquid = true;
                    break;
                } else {
                    break;
                }
            }

            // A spot needs at least five open blocks and no m_278721_ block. Air from y to y+4
            // with stone at y+5 gives airCount 5 and is accepted. Five air blocks followed by a
            // block passing m_278721_ are rejected.
            if (airCount >= 5 && !hasLiquid) {
                BlockPos pos = new BlockPos(x, y, z);
                return JigsawPlacement.m_227238_(context, startPool, Optional.empty(), 1, pos, false, Optional.empty(), 128);
            }
        }

        // Empty means no structure in this chunk, because no height in the scanned range
        // qualified.
        return Optional.empty();
    }

    @Override
    public StructureType<?> m_213658_() {
        // RegistryObject.get needs AllStructures.register to have run on the event bus first.
        return AllStructures.ABANDONED_GATE.get();
    }
}
