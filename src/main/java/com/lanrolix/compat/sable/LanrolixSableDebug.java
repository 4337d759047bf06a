/*
 * Writes tagged info lines about kinetic attach and detach, disassembly, contraption assembly,
 * train speed overrides and coordinator skips to one SLF4J logger, each behind the ENABLED switch.
 * The kinetic block entity reports its disassemble and virtual-level detach paths here. The only
 * shared state is a per-type instance counter that trackInstance adjusts and dumpInstanceCounts
 * prints; while disabled it is never touched.
 */
package com.lanrolix.compat.sable;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Debug logging for the compat layer. Every method returns immediately unless
 * debugging is enabled.
 *
 * Enable by launching with {@code -Dlanrolix.sable.debug=true}.
 */
public final class LanrolixSableDebug {

    private LanrolixSableDebug() {}

    /**
     * Read once when the class initializes, so setting the system property later has no effect;
     * Boolean.getBoolean is true only for the value "true", ignoring case.
     */
    public static final boolean ENABLED = Boolean.getBoolean("lanrolix.sable.debug");

    private static final Logger LOGGER = LoggerFactory.getLogger("lanrolix/SableDebug");

    /**
     * computeIfAbsent plus AtomicInteger gives concurrent callers one shared counter per type name
     * without extra locking.
     */
    private static final ConcurrentHashMap<String, AtomicInteger> INSTANCE_COUNTS = new ConcurrentHashMap<>();

    public static void logKineticAttach(BlockPos pos, String levelType) {
        if (!ENABLED) return;
        LOGGER.info("[kinetic] ATTACH  pos={} level={}", pos, levelType);
    }

    public static void logKineticDetach(BlockPos pos, String reason) {
        if (!ENABLED) return;
        LOGGER.info("[kinetic] DETACH  pos={} reason={}", pos, reason);
    }

    public static void logVirtualLevelDetach(BlockPos pos, Class<?> levelClass) {
        if (!ENABLED) return;
        LOGGER.info("[kinetic] VIRTUAL-DETACH  pos={} levelClass={}", pos, levelClass.getSimpleName());
    }

    public static void logDisassemble(BlockPos pos, String beType) {
        if (!ENABLED) return;
        LOGGER.info("[compat] sable$disassemble  pos={} type={}", pos, beType);
    }

    public static void logContraptionAssembly(BlockPos pos, String beType, String levelType) {
        if (!ENABLED) return;
        LOGGER.info("[compat] ASSEMBLY  pos={} type={} level={}", pos, beType, levelType);
    }

    public static void trackInstance(String beType, boolean created) {
        if (!ENABLED) return;
        AtomicInteger count = INSTANCE_COUNTS.computeIfAbsent(beType, k -> new AtomicInteger(0));
        // There is no floor, so more destroy reports than creations drive a count below zero.
        int now = created ? count.incrementAndGet() : count.decrementAndGet();
        // For example, a third creation without a matching destroy gives 3 and warns; every
        // further creation warns again.
        if (now > 2) {
            LOGGER.warn("[compat] POSSIBLE DUPLICATION: {} instances of {} (expected ≤2)", now, beType);
        }
    }

    public static void logTrainSpeedOverrideSkipped(UUID trainId) {
        if (!ENABLED) return;
        LOGGER.info("[train] speed override SKIPPED (Sable active) trainId={}", trainId);
    }

    public static void logTrainSpeedApplied(UUID trainId, float multiplier) {
        if (!ENABLED) return;
        LOGGER.info("[train] speed override APPLIED  trainId={}  multiplier={}", trainId, multiplier);
    }

    public static void logCoordinatorSkippedVirtualLevel(BlockPos pos, int bindingCount) {
        if (!ENABLED) return;
        LOGGER.info("[coordinator] lazyTick SKIPPED (virtual level)  pos={}  bindings={}", pos, bindingCount);
    }

    public static void dumpInstanceCounts() {
        if (!ENABLED) return;
        LOGGER.info("[compat] === Block entity instance counts ===");
        // Entries are never removed, so types whose count returned to zero still print.
        INSTANCE_COUNTS.forEach((type, count) ->
            LOGGER.info("[compat]   {} : {}", type, count.get()));
    }
}
