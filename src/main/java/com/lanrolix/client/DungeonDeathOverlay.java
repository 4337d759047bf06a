/*
 * Plays a timed death screen on the client. startDeathAnimation restarts a tick counter and pauses
 * the dungeon music. The client tick handler advances the counter and, at 110 ticks, stops the
 * animation and resumes the music. The overlay handler draws a full-screen black fill and a
 * centred lives line from the current counter. All three share the static active flag, the counter
 * and the life count.
 */
package com.lanrolix.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side overlay controller for the dungeon death animation.
 * Fades to black, shows the remaining lives (or a no-lives message), then fades back.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DungeonDeathOverlay {

    private static boolean isActive = false;
    /**
     * Counts whole client ticks since the start; drawing reads it without partial ticks, so the
     * fade steps once per tick.
     */
    private static int ticks = 0;
    private static int remainingLives = 0;

    // Animation timings (in ticks, 20 = 1 second)
    private static final int FADE_IN_TICKS   = 20;  // 1s fade in to black
    /**
     * Text fades in over 15 ticks from here and is fully opaque at tick 45.
     */
    private static final int TEXT_START      = 30;
    private static final int TEXT_HOLD       = 60;
    /**
     * Black stays fully opaque through tick 90 and fades only after it.
     */
    private static final int FADE_OUT_START  = 90;
    private static final int TOTAL_TICKS     = 110; // 1s fade out

    public static void startDeathAnimation(int livesLeft) {
        // A call while already running restarts the animation from tick zero.
        isActive = true;
        ticks = 0;
        remainingLives = livesLeft;
        DungeonMusicManager.fadeOutAndPause();
    }

    public static boolean isActive() {
        return isActive;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so the counter advances once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!isActive) return;

        ticks++;
        if (ticks >= TOTAL_TICKS) {
            isActive = false;
            ticks = 0;
            DungeonMusicManager.resumeWithFadeIn();
        }
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (!isActive) return;
        // Drawing hangs on the player-list layer's post event, so it happens once per frame above
        // that layer.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.PLAYER_LIST.id())) return;

        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics gui = event.getGuiGraphics();
        int screenW = mc.m_91268_().m_85445_();
        int screenH = mc.m_91268_().m_85446_();

        // Compute opacity
        float blackAlpha;
        if (ticks < FADE_IN_TICKS) {
            // Tick 10 gives 10 / 20 = 0.5, which becomes alpha 127.
            blackAlpha = (float) ticks / FADE_IN_TICKS;
        } else if (ticks > FADE_OUT_START) {
            // Tick 100 gives (100 - 90) / 20 = 0.5 progress and 0.5 opacity; tick 109, the last
            // one drawn, gives 0.05.
            float fadeProgress = (float) (ticks - FADE_OUT_START) / (TOTAL_TICKS - FADE_OUT_START);
            blackAlpha = 1f - fadeProgress;
        } else {
            blackAlpha = 1f;
        }

        int alpha = (int) (blackAlpha * 255);
        // The alpha goes in the top byte and the RGB bits stay zero, giving black; 255 shifted
        // there sets the sign bit, which ARGB packing allows.
        int blackColor = alpha << 24;
        gui.m_280509_(0, 0, screenW, screenH, blackColor);

        // Draw text after fade-in
        if (ticks < FADE_IN_TICKS) return;

        int centerX = screenW / 2;
        int centerY = screenH / 2;

        if (ticks >= TEXT_START) {
            float textProgress = Mth.m_14036_((float) (ticks - TEXT_START) / 15f, 0f, 1f);
            // Multiplying by blackAlpha makes the text fade out together with the black.
            int textAlpha = (int) (textProgress * blackAlpha * 255);
            int textColor = (textAlpha << 24) | 0xEEEEEE;
            int redColor  = (textAlpha << 24) | 0xCF6A6A;

            // Any count above zero shows the heart count; zero or below shows the bold message in
            // red instead.
            if (remainingLives > 0) {
                // "❤ × N" text scaled 2x
                var text = Component.m_237113_("❤ × " + remainingLives);
                PoseStack pose = gui.m_280168_();
                pose.m_85836_();
                float scale = 2.0f;
                // Translating to the centre before scaling keeps the centred string, drawn at the
                // origin, on the screen centre at twice size; lifting it by half a line height
                // centres it vertically.
                pose.m_252880_(centerX, centerY, 0);
                pose.m_85841_(scale, scale, 1f);
                gui.m_280653_(mc.f_91062_, text, 0, -mc.f_91062_.f_92714_ / 2, textColor);
                pose.m_85849_();
            } else {
                // No-lives message, bold, scaled 2x, in red
                var text = Component.m_237115_("gui.lanrolix.death.no_lives")
                        .m_130940_(ChatFormatting.BOLD);
                PoseStack pose = gui.m_280168_();
                pose.m_85836_();
                float scale = 2.0f;
                pose.m_252880_(centerX, centerY, 0);
                pose.m_85841_(scale, scale, 1f);
                gui.m_280653_(mc.f_91062_, text, 0, -mc.f_91062_.f_92714_ / 2, redColor);
                pose.m_85849_();
            }
        }
    }
}
