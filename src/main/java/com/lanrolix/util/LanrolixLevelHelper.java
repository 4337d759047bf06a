package com.lanrolix.util;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Shared utility methods for distinguishing real overworld/dimension levels from
 * Sable's virtual Contraption levels.
 *
 * Levels whose class name contains "SubLevel" or "Contained" are treated as
 * virtual. Otherwise a level counts as real only if it is the level the server
 * has registered for its dimension ({@link MinecraftServer#getLevel}).
 */
public final class LanrolixLevelHelper {

    private LanrolixLevelHelper() {}

    /**
     * Returns true only for the actual dimension-registered server level (e.g. the
     * real overworld), not for a Sable virtual processing level.
     */
    public static boolean isRealServerLevel(@Nullable Level level) {
        if (level == null || level.isClientSide()) return false;
        if (level instanceof ServerLevel sl) {
            String className = sl.getClass().getName();
            // The class-name check comes before the server lookup, so these levels are rejected
            // even if the server has them registered.
            if (className.contains("SubLevel") || className.contains("Contained")) return false;

            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            // With no running server the registry cannot be checked, so any ServerLevel that
            // passed the name check counts as real.
            if (server == null) return true;
            // Identity comparison: a different level sharing the dimension key is not real.
            return server.getLevel(sl.dimension()) == sl;
        }
        return false;
    }

    /**
     * Returns the dimension-registered ServerLevel for the given level.
     */
    @Nullable
    public static ServerLevel getActualServerLevel(@Nullable Level level) {
        // Client levels never map to a server level.
        if (level == null || level.isClientSide()) return null;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            // No server available — best effort: use the level itself if it is a ServerLevel.
            return level instanceof ServerLevel sl ? sl : null;
        }

        ResourceKey<Level> dimensionKey = level.dimension();
        // Guards the dimension key before it is passed to the server lookup.
        if (dimensionKey == null) return null;

        // Look up the level the server has registered for this dimension.
        return server.getLevel(dimensionKey);
    }
}
