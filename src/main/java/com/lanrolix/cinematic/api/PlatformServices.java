/*
 * Exposes platform queries and event registration through one shared instance, fixed when the
 * interface loads to the Forge implementation.
 */
package com.lanrolix.cinematic.api;

import com.lanrolix.cinematic.platform.forge.ForgeCinematicPlatform;

public interface PlatformServices {
    PlatformServices INSTANCE = new ForgeCinematicPlatform();
    boolean isModLoaded(String modId);
    boolean isClient();
    void registerEvents();
}
