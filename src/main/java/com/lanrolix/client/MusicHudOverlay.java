/*
 * Shows a timed "now playing" panel with a spinning record and two lines of text. show() stores
 * the text and starts FADE_IN, and hide() drops straight to HIDDEN. The client-tick handler
 * advances phaseTicks once per tick and moves through FADE_IN, DISPLAY, FADE_OUT and back to
 * HIDDEN. The render handler reads the same static state, adds the partial tick for smooth motion,
 * and turns the phase into an alpha and a horizontal slide before drawing. All state is static and
 * shared by these four entry points.
 */
package com.lanrolix.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders a music "Now Playing" HUD in the bottom-left corner.
 * <p>
 * Lifecycle: FADE_IN → DISPLAY → FADE_OUT → HIDDEN
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "lanrolix", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MusicHudOverlay {
    /**
     * Drawn as a VINYL_SIZE square and rotated about its centre by renderRotatedTexture.
     */
    private static final ResourceLocation VINYL_TEXTURE =
            new ResourceLocation("lanrolix", "textures/gui/vinyl_record.png");

    private static final int VINYL_SIZE = 28;
    private static final int PADDING = 6;
    private static final int MARGIN_LEFT = 20;
    private static final int MARGIN_BOTTOM = 25;
    private static final int BG_HEIGHT = 36;
    /**
     * The panel starts this far left of its resting X during fade-in and ends this far left at the
     * end of fade-out, so baseX moves between 20 and -40.
     */
    private static final int SLIDE_DISTANCE = 60;

    // Animation durations (ticks)
    private static final int FADE_IN_TICKS = 6;
    /**
     * Phase lengths add up to a visible lifetime of 6 + 100 + 10 = 116 ticks after show().
     */
    private static final int DISPLAY_TICKS = 100; // ~5 seconds
    private static final int FADE_OUT_TICKS = 10;

    /**
     * HIDDEN is both the start and the end state, and only show() leaves it.
     */
    private enum HudState { HIDDEN, FADE_IN, DISPLAY, FADE_OUT }

    private static HudState hudState = HudState.HIDDEN;
    private static int phaseTicks = 0;
    /**
     * Advanced in the render handler rather than the tick handler, and kept below 360 by one
     * subtraction per frame.
     */
    private static float vinylRotation = 0f;
    private static String trackName = "";
    private static String artist = "";

    private static final int COL_TRACK   = 0xFFDBC9A0;
    private static final int COL_ARTIST  = 0xFF8B7D63;

    /**
     * Show the HUD with the given track and artist names.
     */
    public static void show(String name, String artistName) {
        // Calling show() while the panel is visible replaces the text at once and restarts fade-in
        // from zero, whatever phase it was in.
        trackName = name;
        artist = artistName;
        phaseTicks = 0;
        hudState = HudState.FADE_IN;
    }

    /**
     * Hides the HUD immediately.
     */
    public static void hide() {
        // Skips fade-out entirely, so the render handler returns early on the next frame.
        hudState = HudState.HIDDEN;
        phaseTicks = 0;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each client tick advances the timer exactly once.
        if (event.phase != TickEvent.Phase.END) return;

        if (hudState == HudState.HIDDEN) return;
        // The count is incremented before the checks below, so FADE_IN with 6 ticks switches on
        // its 6th tick, and render only ever sees phaseTicks 0 to 5 in that phase.
        phaseTicks++;

        switch (hudState) {
            case FADE_IN:
                // Each branch resets phaseTicks to 0 on transition so the next phase measures its
                // own duration from zero.
                if (phaseTicks >= FADE_IN_TICKS) {
                    hudState = HudState.DISPLAY;
                    phaseTicks = 0;
                }
                break;
            case DISPLAY:
                if (phaseTicks >= DISPLAY_TICKS) {
                    hudState = HudState.FADE_OUT;
                    phaseTicks = 0;
                }
                break;
            case FADE_OUT:
                if (phaseTicks >= FADE_OUT_TICKS) {
                    hudState = HudState.HIDDEN;
                    phaseTicks = 0;
                }
                break;
        }
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (hudState == HudState.HIDDEN) return;
        // Draws only in the pass after the chat panel overlay, so the panel is painted once per
        // frame at that layer.
        if (event.getOverlay() != VanillaGuiOverlay.CHAT_PANEL.type()) return;

        Minecraft mc = Minecraft.m_91087_();
        // Skips drawing when mc.f_91074_ is null or the f_92062_ flag is set.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;

        float partialTick = event.getPartialTick();
        // Adding the partial tick interpolates between tick updates so the fade and slide do not
        // step once per tick.
        float phaseTickF = phaseTicks + partialTick;

        // Compute alpha and slide offset per phase
        float alpha;
        float slideOffset;

        switch (hudState) {
            case FADE_IN: {
                // Ease-out quadratic: at p = 0.5, eased = 1 - 0.25 = 0.75, giving alpha 0.75 and
                // slideOffset -15.
                float p = Math.min(1f, phaseTickF / FADE_IN_TICKS);
                float eased = 1f - (1f - p) * (1f - p);
                alpha = eased;
                slideOffset = (1f - eased) * -SLIDE_DISTANCE;
                break;
            }
            case DISPLAY: {
                alpha = 1f;
                slideOffset = 0;
                break;
            }
            case FADE_OUT: {
                // Ease-in quadratic: at p = 0.5, eased = 0.25, giving alpha 0.75 and slideOffset
                // -15; at p = 1 the panel sits 60 pixels left with alpha 0.
                float p = Math.min(1f, phaseTickF / FADE_OUT_TICKS);
                float eased = p * p;
                alpha = 1f - eased;
                slideOffset = -eased * SLIDE_DISTANCE;
                break;
            }
            // HIDDEN was already rejected above, so this only satisfies the switch.
            default:
                return;
        }

        // Nearly invisible frames draw nothing and also leave the rotation unchanged.
        if (alpha < 0.01f) return;

        // Update rotation each frame for smooth spinning
        vinylRotation += partialTick * 3f;
        if (vinylRotation > 360f) vinylRotation -= 360f;

        GuiGraphics gfx = event.getGuiGraphics();
        Font font = mc.f_91062_;
        int screenH = mc.m_91268_().m_85446_();

        // Width from longest text
        int textWidth = Math.max(font.m_92895_(trackName), font.m_92895_(artist));
        // Fits the widest of the two strings. For example, a text width of 50 gives 6 + 28 + 6 +
        // 50 + 4 = 94, which is then raised to the 100 minimum.
        int bgWidth = PADDING + VINYL_SIZE + PADDING + textWidth + 4;
        bgWidth = Math.max(bgWidth, 100);

        // The cast truncates toward zero, so -14.6 becomes -14.
        int baseX = MARGIN_LEFT + (int) slideOffset;
        int baseY = screenH - MARGIN_BOTTOM - BG_HEIGHT;

        // Semi-transparent dark background
        int alphaBg = (int)(alpha * 204) & 0xFF; //~80% max
        int bgColor = (alphaBg << 24) | 0x1a1410;
        gfx.m_280509_(baseX, baseY, baseX + bgWidth, baseY + BG_HEIGHT, bgColor);

        // Subtle top/bottom border
        int alphaBorder = (int)(alpha * 68) & 0xFF; //~27% max
        int borderColor = (alphaBorder << 24) | 0xdbc9a0;
        // One-pixel lines along the inside top and bottom edges of the background.
        gfx.m_280509_(baseX, baseY, baseX + bgWidth, baseY + 1, borderColor);
        gfx.m_280509_(baseX, baseY + BG_HEIGHT - 1, baseX + bgWidth, baseY + BG_HEIGHT, borderColor);

        // Spinning vinyl record
        int vinylX = baseX + PADDING;
        // Centres the record vertically: (36 - 28) / 2 = 4 pixels from the top.
        int vinylY = baseY + (BG_HEIGHT - VINYL_SIZE) / 2;
        renderRotatedTexture(gfx, VINYL_TEXTURE, vinylX, vinylY, VINYL_SIZE, VINYL_SIZE, vinylRotation, alpha);

        // Two-line text: track name (shadowed) + artist
        int textX = vinylX + VINYL_SIZE + PADDING;
        // The artist line sits 12 pixels lower, at baseY + 19.
        int textY = baseY + 7;

        // At alpha 1 this is 255 << 24, which overflows to a negative int. The bit pattern is
        // still 0xFF000000, which OR-s correctly with the RGB.
        int alphaText = (int)(alpha * 255) << 24;
        gfx.m_280056_(font, trackName, textX, textY, 0xdbc9a0 | alphaText, true);
        gfx.m_280056_(font, artist, textX, textY + 12, 0x8b7d63 | alphaText, false);
    }

    /**
     * Renders a texture rotated around its center using a pose push/pop.
     */
    private static void renderRotatedTexture(GuiGraphics gfx, ResourceLocation texture,
                                              int x, int y, int w, int h,
                                              float rotation, float alpha) {
        // Uses float division so an odd size keeps its half-pixel centre.
        float cx = x + w / 2f;
        float cy = y + h / 2f;

        PoseStack pose = gfx.m_280168_();
        pose.m_85836_();
        // Translate to the centre, rotate, then translate back, so the texture spins about its own
        // centre rather than its top-left corner.
        pose.m_252880_(cx, cy, 0);
        pose.m_252781_(Axis.f_252403_.m_252977_(rotation));
        pose.m_252880_(-cx, -cy, 0);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The shader alpha applies the fade to the texture. It is reset to opaque white afterwards
        // so later HUD drawing is not left translucent.
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
        RenderSystem.setShaderTexture(0, texture);
        gfx.m_280163_(texture, x, y, 0, 0, w, h, w, h);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();

        // Pops the pose pushed at the start, so the rotation does not leak into anything drawn
        // after this.
        pose.m_85849_();
    }
}
