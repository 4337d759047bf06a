package com.lanrolix.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * A button that renders its background from dungeon_gui_atlas.png (512×512).
 * Wide buttons use a 200×20 sprite, small buttons a 96×20 sprite; each state
 * (normal, hover, disabled) sits 20px below the previous one.
 */
public class CreateStyledButton extends Button {

    private static final ResourceLocation ATLAS =
            new ResourceLocation("lanrolix", "textures/gui/dungeon_gui_atlas.png");

    /**
     * Texture coordinates are divided by these to normalise, so they must equal the atlas image
     * size.
     */
    private static final int ATLAS_W = 512, ATLAS_H = 512;

    // Wide button region in atlas: x=0, w=200, h=20
    private static final int WIDE_TEX_W = 200;
    private static final int WIDE_TEX_H = 20;

    // Small button region in atlas: x=0, w=96, h=20
    private static final int SMALL_TEX_W = 96;
    private static final int SMALL_TEX_H = 20;

    // Threshold: buttons wider than this use the wide sprite
    private static final int WIDE_THRESHOLD = 150;

    /**
     * Each style gives the atlas V of its normal row for the wide and small sprites; hover and
     * disabled follow 20 px below.
     */
    public enum ButtonStyle {
        MAIN(20, 80),
        GREEN(20, 120),
        RED(20, 180);

        final int wideBaseV;
        final int smallBaseV;

        ButtonStyle(int wideV, int smallV) {
            this.wideBaseV = wideV;
            this.smallBaseV = smallV;
        }
    }

    private final ButtonStyle style;

    public CreateStyledButton(int x, int y, int width, int height,
                               Component message, OnPress onPress, ButtonStyle style) {
        super(x, y, width, height, message, onPress, Button.f_252438_);
        this.style = style;
    }

    @Override
    public void m_87963_(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        Font font    = mc.f_91062_;

        // Determine state offset: 0=normal, 1=hover, 2=disabled
        int stateOffset;
        // A disabled state takes precedence over hover.
        if (!this.f_93623_) {
            stateOffset = 2;
        } else if (this.m_198029_()) {
            stateOffset = 1;
        } else {
            stateOffset = 0;
        }

        // Pick wide vs small atlas region
        boolean useWide = this.f_93618_ > WIDE_THRESHOLD;
        int texW     = useWide ? WIDE_TEX_W : SMALL_TEX_W;
        int texH     = useWide ? WIDE_TEX_H : SMALL_TEX_H;
        int baseV    = useWide ? style.wideBaseV : style.smallBaseV;

        // Small non-green buttons draw their normal row when disabled
        if (!useWide && stateOffset == 2 && style != ButtonStyle.GREEN) {
            stateOffset = 0;
        }

        // For example a hovered small GREEN button reads V = 120 + 1 × 20 = 140.
        int texV = baseV + stateOffset * texH;

        // Draw as two halves
        RenderSystem.enableBlend();
        // The left half of the sprite stretches over the left half of the button and the right
        // half over the rest; an odd width gives the extra pixel to the right half.
        int halfW  = this.f_93618_ / 2;
        int halfTX = texW / 2;

        gui.m_280411_(ATLAS, m_252754_(), m_252907_(),
                halfW, this.f_93619_,
                0, texV, halfTX, texH, ATLAS_W, ATLAS_H);
        gui.m_280411_(ATLAS, m_252754_() + halfW, m_252907_(),
                this.f_93618_ - halfW, this.f_93619_,
                texW - halfTX, texV, halfTX, texH, ATLAS_W, ATLAS_H);

        RenderSystem.disableBlend();

        // Text centered on button
        int textColor = this.f_93623_ ? 0xFFEEEEEE : 0xFF666666;
        gui.m_280653_(font, this.m_6035_(),
                m_252754_() + this.f_93618_ / 2,
                m_252907_() + (this.f_93619_ - 8) / 2,
                textColor);
    }

    // ── Static factory helpers ───────────────────────────────────────────────

    public static CreateStyledButton main(int x, int y, int w, int h, Component msg, OnPress onPress) {
        return new CreateStyledButton(x, y, w, h, msg, onPress, ButtonStyle.MAIN);
    }

    public static CreateStyledButton green(int x, int y, int w, int h, Component msg, OnPress onPress) {
        return new CreateStyledButton(x, y, w, h, msg, onPress, ButtonStyle.GREEN);
    }

    public static CreateStyledButton red(int x, int y, int w, int h, Component msg, OnPress onPress) {
        return new CreateStyledButton(x, y, w, h, msg, onPress, ButtonStyle.RED);
    }
}
