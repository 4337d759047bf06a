/*
 * Forge implementation of PlatformServices. ModList answers whether a mod is loaded, the client
 * check compares FMLEnvironment's dist with Dist.CLIENT, and registerEvents puts CinematicSetup's
 * static handlers on the Forge event bus.
 */
package com.lanrolix.cinematic.platform.forge;

import com.lanrolix.cinematic.CinematicSetup;
import com.lanrolix.cinematic.api.PlatformServices;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class ForgeCinematicPlatform implements PlatformServices {

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public boolean isClient() {
        return FMLEnvironment.dist == Dist.CLIENT;
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(CinematicSetup.class);
    }
}
