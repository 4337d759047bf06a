/*
 * Forge-bus client handlers draw the mod's HUD overlays every frame and hide Forge's GUI overlays
 * during the dungeon intro. They also advance client-side handlers once per tick and stop dungeon
 * music when the player is outside the dungeon dimension. The handlers keep no state here; they
 * call singleton overlays and static handler classes.
 */
package com.lanrolix.client;

import com.lanrolix.client.gui.CinematicBarsOverlay;
import com.lanrolix.client.gui.GatlingGunHeatOverlay;
import com.lanrolix.client.gui.NotificationOverlay;
import com.lanrolix.dungeon.DungeonManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * value = Dist.CLIENT keeps these client-only handlers from being registered on a dedicated
 * server.
 */
@Mod.EventBusSubscriber(modid = "lanrolix", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class LanrolixClientEvents {

    // ---- HUD overlay rendering (RenderGuiEvent) ----

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        GuiGraphics graphics = event.getGuiGraphics();
        float partialTick = event.getPartialTick();

        // These overlays draw in the Post phase, after the vanilla HUD. Later calls paint over
        // earlier ones, so the cinematic bars land on top of the notification and heat overlays.
        NotificationOverlay.get().render(graphics, partialTick);
        GatlingGunHeatOverlay.get().render(graphics, partialTick);
        CinematicBarsOverlay.get().render(graphics, partialTick);
    }

    // ---- Hide HUD overlays during the dungeon intro (RenderGuiOverlayEvent) ----

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Pre event) {
        // Cancelling the Pre event skips each overlay's render while the intro runs. The overlays
        // drawn in onRenderGui come from RenderGuiEvent and are unaffected.
        if (DungeonIntroHandler.isActive()) {
            event.setCanceled(true);
        }
    }

    // ---- Client Tick ----

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the tick calls run once per client tick instead of
        // twice.
        if (event.phase == TickEvent.Phase.END) {
            NotificationOverlay.get().tick();
            DungeonIntroHandler.tick();
            DungeonMusicManager.tick();
            DoubleFrogportClientHandler.tick();

            // Auto-stop music if player left the dungeon dimension
            Minecraft mc = Minecraft.m_91087_();
            // The null check covers the case with no local player, such as before a world is
            // joined. This per-tick test also catches leaving the dungeon by a route that
            // onDimensionChange does not see.
            if (mc.f_91074_ != null && DungeonMusicManager.isPlaying()) {
                if (!mc.f_91074_.m_9236_().m_46472_().equals(DungeonManager.DUNGEON_DIMENSION)) {
                    DungeonMusicManager.stop();
                }
            }
        }
    }

    // ---- Cleanup on disconnect / dimension change ----

    @SubscribeEvent
    public static void onPlayerLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Logout clears the music, the intro state and the music HUD, so none of them carries into
        // the next session.
        DungeonMusicManager.stop();
        DungeonIntroHandler.reset();
        MusicHudOverlay.hide();
    }

    /**
     * Only the destination dimension is checked. Entering the dungeon does not start music here.
     */
    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        // If the player leaves the dungeon dimension, stop the music
        if (!event.getTo().equals(DungeonManager.DUNGEON_DIMENSION)) {
            DungeonMusicManager.stop();
        }
    }
}
