package com.lanrolix.compat.sable;

import net.minecraftforge.fml.ModList;

/**
 * Central Sable presence checks. Use SABLE_PRESENT instead of repeating
 * ModList.get().isLoaded("sable").
 */
public final class SableCompatGuard {

    private SableCompatGuard() {}

    /**
     * Evaluated once at class load; the mod list must already be populated by then.
     */
    public static final boolean SABLE_PRESENT = ModList.get().isLoaded("sable");

    /**
     * Both skip checks depend only on Sable presence, so they never change during a session.
     */
    public static boolean shouldSkipTrainSpeedOverride() {
        return SABLE_PRESENT;
    }

    public static boolean shouldSkipFuelBypass() {
        return SABLE_PRESENT;
    }
}
