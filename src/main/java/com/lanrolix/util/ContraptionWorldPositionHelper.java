package com.lanrolix.util;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;

import java.util.List;

import javax.annotation.Nullable;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reverse-lookup helper: given a local block position inside a virtual assembly
 * level, find the ContraptionEntity that owns it and compute the real-world center.
 */
public final class ContraptionWorldPositionHelper {

    private ContraptionWorldPositionHelper() {}

    private static final Logger LOGGER = LoggerFactory.getLogger("lanrolix/ContraptionWorldPos");

    // Single-slot cache: last result by (level, tick, localPos).
    private static long cachedTick        = -1;
    private static BlockPos cachedLocalPos = null;
    private static AbstractContraptionEntity cachedEntity = null;
    private static Level cachedLevel = null;

    // Rate-limit debug output to at most once per 100 ticks
    private static long lastDebugTick = -1;
    private static void debugLog(long tick, String msg, Object... args) {
        // With lastDebugTick starting at -1, a tick of 0 gives a gap of 1 and is suppressed; the
        // first message appears at tick 99 or later, then at most once every 100 ticks.
        if ((tick - lastDebugTick) < 100) return;
        lastDebugTick = tick;
        LOGGER.info(msg, args);
    }

    /**
     * Returns the AbstractContraptionEntity whose contraption contains {@code localPos},
     * or null if no such contraption is found in the real world.
     */
    @Nullable
    public static AbstractContraptionEntity findOwningContraption(Level virtualLevel, BlockPos localPos) {
        long currentTick = virtualLevel.getGameTime();

        // A hit needs the same level, game tick and position and an entity that is still present; any new
        // tick forces a fresh search.
        if (currentTick == cachedTick
                && virtualLevel == cachedLevel
                && localPos.equals(cachedLocalPos)
                && cachedEntity != null
                && !cachedEntity.isRemoved()) {
            return cachedEntity;
        }

        ServerLevel realLevel = LanrolixLevelHelper.getActualServerLevel(virtualLevel);
        if (realLevel == null) {
            debugLog(currentTick,"realLevel=null for virtualLevel class={}", virtualLevel.getClass().getSimpleName());
            return null;
        }

        // A box with unlimited size around the origin covers every loaded contraption entity, so
        // each lookup scans all of them.
        List<AbstractContraptionEntity> contraptions =
                realLevel.getEntitiesOfClass(
                        AbstractContraptionEntity.class,
                        AABB.ofSize(Vec3.ZERO, Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE),
                        Entity::isAlive
                );

        debugLog(currentTick,"Searching {} ContraptionEntities for localPos={}, virtualLevel={}",
                contraptions.size(), localPos, virtualLevel.getClass().getSimpleName());

        for (AbstractContraptionEntity entity : contraptions) {
            Contraption contraption = entity.getContraption();
            if (contraption == null) continue;

            debugLog(currentTick,"  Contraption {} has {} blocks, checking for {}",
                    entity.getClass().getSimpleName(), contraption.getBlocks().size(), localPos);

            // Positions are compared in the contraption's local block coordinates, so localPos
            // must use that frame; the first match wins.
            if (contraption.getBlocks().containsKey(localPos)) {
                cachedTick     = currentTick;
                cachedLocalPos = localPos;
                cachedLevel    = virtualLevel;
                // Only successful lookups are cached; misses scan again on every call.
                cachedEntity   = entity;
                debugLog(currentTick,"  FOUND! entity={} at pos={}", entity.getClass().getSimpleName(), entity.position());
                return entity;
            }
        }

        debugLog(currentTick,"  NOT FOUND for localPos={}", localPos);
        return null;
    }

    /**
     * Returns the real-world center of the virtual block at {@code localPos}, or
     * null if the owning contraption cannot be found.
     */
    @Nullable
    public static Vec3 getWorldCenter(Level virtualLevel, BlockPos localPos) {
        AbstractContraptionEntity entity = findOwningContraption(virtualLevel, localPos);
        if (entity == null) return null;
        // A partial tick of 0 uses the entity's current position rather than an interpolated one.
        return entity.toGlobalVector(VecHelper.getCenterOf(localPos), 0);
    }

    /**
     * Returns the real-world lower corner of the virtual block, or null if the
     * owning contraption cannot be found.
     */
    @Nullable
    public static Vec3 getWorldCorner(Level virtualLevel, BlockPos localPos) {
        AbstractContraptionEntity entity = findOwningContraption(virtualLevel, localPos);
        if (entity == null) return null;
        // Same transform as getWorldCenter, but applied to the block's minimum corner instead of
        // its center.
        return entity.toGlobalVector(Vec3.atLowerCornerOf(localPos), 0);
    }
}
