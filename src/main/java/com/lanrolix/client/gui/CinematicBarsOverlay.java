/*
 * Draws full-screen black overlays timed by DungeonIntroHandler. While an intro is active, it
 * draws letterbox bars that grow in and shrink out, a fade to black toward the end of progress,
 * and a fade from black over the first 60 intro ticks, in that order within one render. When no
 * intro is active, it draws only a black veil whose strength comes from the post-intro fade alpha.
 */
package com.lanrolix.client.gui;

import com.lanrolix.client.DungeonIntroHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class CinematicBarsOverlay {
    /**
     * A single shared instance reached through get(). It holds no state of its own.
     */
    private static final CinematicBarsOverlay INSTANCE = new CinematicBarsOverlay();

    public static CinematicBarsOverlay get() {
        return INSTANCE;
    }

    public void render(GuiGraphics guiGraphics, float partialTicks) {
        if (!DungeonIntroHandler.isActive()) {
            // Post-intro fade: screen fade-in after a dungeon intro ends.
            float postFade = DungeonIntroHandler.getPostIntroFadeAlpha();
            if (postFade > 0) {
                Minecraft mc = Minecraft.m_91087_();
                int screenWidth = mc.m_91268_().m_85445_();
                int screenHeight = mc.m_91268_().m_85446_();
                // Squaring eases the veil: postFade 0.5 gives 0.25, so alpha is 63. The color is
                // alpha << 24 with zero RGB, which is black.
                float easedFade = postFade * postFade;
                int alpha = (int)(easedFade * 255);
                // The clamp keeps values above 1 from overflowing the alpha byte.
                if (alpha > 255) alpha = 255;
                if (alpha > 0) guiGraphics.m_280509_(0, 0, screenWidth, screenHeight, (alpha << 24));
            }
            return;
        }

        float progress = DungeonIntroHandler.getProgress(partialTicks);

        Minecraft mc = Minecraft.m_91087_();
        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();

        // --- 1. Cinematic Bars (Letterbox) ---
        int targetBarHeight = (int)(screenHeight * 0.12f);
        float barAlpha = 1.0f;
        // In at 5%, out at 88%
        if (progress < 0.05f) {
            // Bars grow over the first 5% and shrink over the last 12%. Progress 0.025 gives 0.5,
            // and so does 0.94, since (1 - 0.94) / 0.12 = 0.5.
            barAlpha = progress / 0.05f;
        } else if (progress > 0.88f) {
            barAlpha = (1.0f - progress) / 0.12f;
        }

        // Truncation gives 0 near the ends, and the zero-height case is skipped below.
        int currentBarHeight = (int) (targetBarHeight * barAlpha);

        if (currentBarHeight > 0) {
            int barColor = 0xFF000000; // Fully opaque black
            guiGraphics.m_280509_(0, 0, screenWidth, currentBarHeight, barColor);
            guiGraphics.m_280509_(0, screenHeight - currentBarHeight, screenWidth, screenHeight, barColor);
        }

        // --- 2. Fade to Black ---
        // Starts at 70%, finishes at 100%
        if (progress > 0.7f) {
            // Smoothstep over the last 30%: progress 0.85 gives fadeProgress 0.5 and fadeAlpha
            // 0.5, so alpha is 127. It is drawn after the bars, so it darkens them too.
            float fadeProgress = (progress - 0.7f) / 0.3f;
            // Smoothstep easing
            float fadeAlpha = fadeProgress * fadeProgress * (3.0f - 2.0f * fadeProgress);
            int alpha = (int)(fadeAlpha * 255);
            if (alpha > 255) alpha = 255;

            if (alpha > 0) {
                int fadeColor = (alpha << 24) | 0x000000; // Black
                guiGraphics.m_280509_(0, 0, screenWidth, screenHeight, fadeColor);
            }
        }

        // --- 3. Black Fade-In ---
        // Starts at 0, finishes at 60 intro ticks.
        float renderTime = DungeonIntroHandler.introSystemTicks + partialTicks;
        float fadeDuration = 60.0f;
        if (renderTime < fadeDuration) {
            float fadeProgress = renderTime / fadeDuration;
            // Ease out quad (inverse)
            float fadeAlpha = 1.0f - fadeProgress;
            fadeAlpha = fadeAlpha * fadeAlpha;
            int alpha = (int)(fadeAlpha * 255);
            if (alpha > 255) alpha = 255;

            if (alpha > 0) {
                int fadeColor = (alpha << 24); // Black
                guiGraphics.m_280509_(0, 0, screenWidth, screenHeight, fadeColor);
            }
        }
    }
}
