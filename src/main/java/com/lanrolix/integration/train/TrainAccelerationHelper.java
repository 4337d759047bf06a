package com.lanrolix.integration.train;

import com.lanrolix.block.TrainAccelerationBlock;
import com.lanrolix.content.AllBlocks;
import com.simibubi.create.Create;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.trains.entity.Carriage;
import com.simibubi.create.content.trains.entity.Train;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Finds Train Acceleration Blocks on a train's carriages and caches the best one per train.
 */
public class TrainAccelerationHelper {

    // Cache: train UUID -> acceleration data
    private static final Map<UUID, AccelerationData> TRAIN_CACHE = new ConcurrentHashMap<>();

    // Cache: train UUID -> last scan time (to avoid scanning too often)
    private static final Map<UUID, Long> LAST_SCAN = new ConcurrentHashMap<>();
    private static final long SCAN_INTERVAL_MS = 1000; // Scan once per second max

    public static class AccelerationData {
        public final int level;
        public final float speedMultiplier;
        public final boolean freeEnergy;

        public AccelerationData(int level) {
            this.level = level;
            // Each level adds 25 percent: level 2 gives 1.0 + 50/100 = 1.5. The division is float,
            // so odd levels keep their fraction (level 1 gives 1.25).
            this.speedMultiplier = 1.0f + (level * 25 / 100f);
            this.freeEnergy = true;
        }
    }

    /**
     * Get the speed multiplier for a train.
     * Returns 1.0 if no acceleration block found.
     */
    public static float getSpeedMultiplier(UUID trainId) {
        if (trainId == null) return 1.0f;

        // Check cache first
        AccelerationData data = TRAIN_CACHE.get(trainId);
        if (data != null) {
            return data.speedMultiplier;
        }

        // Check if we should rescan
        Long lastScan = LAST_SCAN.get(trainId);
        long now = System.currentTimeMillis();
        // Misses are not cached, so without this throttle every call for a train with no block
        // would rescan its carriages.
        if (lastScan != null && (now - lastScan) < SCAN_INTERVAL_MS) {
            return 1.0f; // Too soon, just return default
        }

        // Scan for acceleration block
        return scanAndCacheTrain(trainId);
    }

    public static boolean hasFreeEnergyBlock(UUID trainId) {
        if (trainId == null) return false;

        AccelerationData data = TRAIN_CACHE.get(trainId);
        if (data != null) {
            return data.freeEnergy;
        }

        // This path can trigger a scan; it answers true only when that scan finds a block, since a
        // cached entry always has freeEnergy set.
        return getSpeedMultiplier(trainId) > 1.0f;
    }

    /**
     * Scan a train for Train Acceleration Blocks and cache the result.
     * Only the highest level block found is used.
     */
    private static float scanAndCacheTrain(UUID trainId) {
        // Stamped before the lookup so that a missing train or a failed scan still waits a full
        // interval before the next try.
        LAST_SCAN.put(trainId, System.currentTimeMillis());

        Train train = findTrain(trainId);
        if (train == null) {
            return 1.0f;
        }

        int maxLevel = 0;

        // Iterate through all carriages and their contraptions
        for (Carriage carriage : train.carriages) {
            // A failing carriage is skipped so the others can still contribute a level.
            try {
                // Find Train Acceleration blocks in carriage contraptions
                final int[] foundLevel = { 0 };
                carriage.forEachPresentEntity(cce -> {
                    Contraption contraption = cce.getContraption();
                    if (contraption != null) {
                        int level = scanContraptionBlocks(contraption);
                        if (level > foundLevel[0]) {
                            foundLevel[0] = level;
                        }
                    }
                });

                if (foundLevel[0] > maxLevel) {
                    maxLevel = foundLevel[0];
                }
            } catch (Exception e) {
            }
        }

        // Cache the result
        if (maxLevel > 0) {
            TRAIN_CACHE.put(trainId, new AccelerationData(maxLevel));
            // Same formula as AccelerationData, returned directly so the first call after a scan
            // matches later cached calls.
            return 1.0f + (maxLevel * 25 / 100f);
        }

        return 1.0f;
    }

    /**
     * Scan a contraption's blocks for Train Acceleration Blocks.
     * Returns the highest level found.
     */
    private static int scanContraptionBlocks(Contraption contraption) {
        int maxLevel = 0;

        try {
            // Contraption has getBlocks() which returns Map<BlockPos, StructureBlockInfo>
            Map<BlockPos, StructureTemplate.StructureBlockInfo> blocks = contraption.getBlocks();
            // Null blocks means nothing to scan; level 0 means no acceleration.
            if (blocks == null) return 0;

            for (StructureTemplate.StructureBlockInfo blockInfo : blocks.values()) {
                BlockState state = blockInfo.f_74676_();
                if (state != null && state.m_60713_(AllBlocks.TRAIN_ACCELERATION_BLOCK.get())) {
                    int level = state.m_61143_(TrainAccelerationBlock.LEVEL);
                    if (level > maxLevel) {
                        maxLevel = level;
                    }
                }
            }
        } catch (Exception e) {
            // API error - silently fail
        }

        return maxLevel;
    }

    /**
     * Find a train by UUID.
     */
    private static Train findTrain(UUID trainId) {
        try {
            if (Create.RAILWAYS == null || Create.RAILWAYS.trains == null) {
                return null;
            }
            return Create.RAILWAYS.trains.get(trainId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Invalidate cache for a train.
     */
    public static void invalidateTrain(UUID trainId) {
        TRAIN_CACHE.remove(trainId);
        LAST_SCAN.remove(trainId);
    }

    /**
     * Clear all cache entries.
     */
    public static void clearCache() {
        TRAIN_CACHE.clear();
        LAST_SCAN.clear();
    }

    /**
     * Register a train with acceleration.
     */
    public static void registerTrain(UUID trainId, int level) {
        // Levels of 0 or below are ignored, matching the scan, which never caches a zero level.
        if (level > 0) {
            TRAIN_CACHE.put(trainId, new AccelerationData(level));
        }
    }
}
