package com.lanrolix.dungeon;

import java.nio.file.Path;

/**
 * Dungeon debug logger. Debug output is disabled and all public helpers are no-ops,
 * so they touch no logging framework, file or stream.
 */
public final class DungeonDebugLogger {

    public static final String PARTY = "PARTY";
    public static final String LIFECYCLE = "LIFECYCLE";
    public static final String LOADING = "LOADING";
    public static final String TELEPORT = "TELEPORT";
    public static final String ROOMS = "ROOMS";
    public static final String MOBS = "MOBS";
    public static final String LOOT = "LOOT";
    public static final String SAVE = "SAVE";
    public static final String PROTECTION = "PROTECTION";
    public static final String CUTSCENE = "CUTSCENE";
    public static final String CAMERA = "CAMERA";

    private DungeonDebugLogger() {
    }

    /**
     * Always false, so callers can skip building their messages.
     */
    public static boolean isEnabled() {
        return false;
    }

    public static void setEnabled(boolean value) {
        // Intentionally inert: debug logging cannot be switched on.
    }

    public static void clearLogFile() {
        // Intentionally inert: no filesystem access.
    }

    public static Path getLogFile() {
        // Returns a path even though nothing is ever written there; callers must not assume the
        // file exists.
        return Path.of("logs", "lanrolix-dungeon-debug.log");
    }

    /**
     * Arguments are ignored, so no formatting cost is incurred and none of them is stored.
     */
    public static void event(String category, String message, Object... args) {
        // Intentionally empty.
    }

    public static void warn(String category, String message, Object... args) {
        // Warnings are also silenced.
    }
}
