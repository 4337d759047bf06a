/*
 * Maps each GUI sprite to a rectangle on a sheet image so screens can draw it by name. The
 * constructor builds the sheet location once per constant. render and renderWithAlpha blit that
 * rectangle at a screen position with blending on. getWidth and getHeight let callers lay out
 * around a sprite.
 */
package com.lanrolix.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Each constant is a sprite region (x, y, width, height) inside one sheet under textures/gui/ in
 * the lanrolix namespace. Sheets are shared: several constants point at the same file.
 */
public enum LanrolixGuiTextures {

    /**
     * These three use the default sheet.
     */
    FROGPORT_BG         (0, 47,  220, 100),
    FROGPORT_HEADER     (0, 0, 214, 17),
    /**
     * At x 230, the edit-name icon sits right of the 220-wide background on the same sheet.
     */
    FROGPORT_EDIT_NAME  (230, 3, 13, 13),

    /**
     * The maestro sheet stacks the hat (y 0–40), header (40–57) and background (57–121) with no
     * gaps.
     */
    MAESTRO_HAT         (0, 0,  100, 40,  "maestro_frogport_gui"),
    MAESTRO_HEADER      (0, 40, 214, 17,  "maestro_frogport_gui"),
    MAESTRO_BG          (0, 57, 220, 64,  "maestro_frogport_gui"),
    MAESTRO_EDIT_NAME   (230, 3, 13, 13,  "maestro_frogport_gui"),

    /**
     * The devil sheet stacks the decoration (y 0–50), header (50–67) and background (67–149).
     */
    DEVIL_DECORATION    (0, 0,  220, 50,  "devil_frogport_gui"),
    DEVIL_HEADER        (0, 50, 214, 17,  "devil_frogport_gui"),
    DEVIL_BG            (0, 67, 220, 82,  "devil_frogport_gui"),
    DEVIL_EDIT_NAME     (230, 3, 13, 13,  "devil_frogport_gui"),

    DEVIL_CONFIG_BG              (0,   0, 180, 200, "devil_attack_config"),
    /**
     * Checkbox off, checkbox on, delete and delete-hover sit in one row at x 180, 192, 204 and
     * 214, right of the 180-wide background; the same layout repeats on the other config sheets.
     */
    DEVIL_CONFIG_CHECKBOX_OFF    (180, 0,  12,  12, "devil_attack_config"),
    DEVIL_CONFIG_CHECKBOX_ON     (192, 0,  12,  12, "devil_attack_config"),
    /**
     * Confirm and cancel share the row at y 200, spanning x 0–78 and 78–156.
     */
    DEVIL_CONFIG_CONFIRM         (0, 200,  78,  18, "devil_attack_config"),
    DEVIL_CONFIG_CANCEL          (78,200,  78,  18, "devil_attack_config"),
    DEVIL_CONFIG_DELETE          (204, 0,  10,  10, "devil_attack_config"),
    DEVIL_CONFIG_DELETE_HOVER    (214, 0,  10,  10, "devil_attack_config"),

    MAESTRO_CONFIG_BG            (0,   0, 180, 200, "maestro_attack_config"),
    MAESTRO_CONFIG_CHECKBOX_OFF  (180, 0,  12,  12, "maestro_attack_config"),
    MAESTRO_CONFIG_CHECKBOX_ON   (192, 0,  12,  12, "maestro_attack_config"),
    MAESTRO_CONFIG_CONFIRM       (0, 200,  78,  18, "maestro_attack_config"),
    MAESTRO_CONFIG_CANCEL        (78,200,  78,  18, "maestro_attack_config"),
    MAESTRO_CONFIG_DELETE        (204, 0,  10,  10, "maestro_attack_config"),
    MAESTRO_CONFIG_DELETE_HOVER  (214, 0,  10,  10, "maestro_attack_config"),

    BOX_SETTINGS_BG            (0,   0, 180, 200, "box_settings_panel"),
    /**
     * TOP, MID and BOTTOM slice BOX_SETTINGS_BG vertically: 17 + 30 + 153 = 200, so stacked at
     * offsets 0, 17 and 47 they rebuild the full panel.
     */
    BOX_SETTINGS_TOP           (0,   0, 180, 17,  "box_settings_panel"),
    BOX_SETTINGS_MID           (0,  17, 180, 30,  "box_settings_panel"),
    BOX_SETTINGS_BOTTOM        (0,  47, 180, 153, "box_settings_panel"),
    BOX_SETTINGS_CHECKBOX_OFF  (180, 0,  12,  12, "box_settings_panel"),
    BOX_SETTINGS_CHECKBOX_ON   (192, 0,  12,  12, "box_settings_panel"),
    BOX_SETTINGS_DELETE        (204, 0,  10,  10, "box_settings_panel"),
    BOX_SETTINGS_DELETE_HOVER  (214, 0,  10,  10, "box_settings_panel"),
    /**
     * The button and its hover state are stacked at y 200 and 220.
     */
    BOX_SETTINGS_BUTTON        (0, 200,  20,  20, "box_settings_panel"),
    BOX_SETTINGS_BUTTON_HOVER  (0, 220,  20,  20, "box_settings_panel");

    private static final String GUI_PATH = "textures/gui/";

    private final int x, y, width, height;
    private final ResourceLocation texture;

    /**
     * Constants given only four numbers take their region from the lanrolix_frogport sheet.
     */
    LanrolixGuiTextures(int x, int y, int w, int h) {
        this(x, y, w, h, "lanrolix_frogport");
    }

    LanrolixGuiTextures(int x, int y, int w, int h, String textureName) {
        this.x      = x;
        this.y      = y;
        this.width  = w;
        this.height = h;
        // For example, "devil_attack_config" becomes
        // lanrolix:textures/gui/devil_attack_config.png.
        this.texture = new ResourceLocation("lanrolix", GUI_PATH + textureName + ".png");
    }

    public void render(GuiGraphics guiGraphics, int posX, int posY) {
        // Resetting the shader colour to opaque first means a draw after renderWithAlpha is not
        // left faded.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The arguments after the screen position are the sprite's u, v, width and height on the
        // sheet.
        guiGraphics.m_280218_(texture, posX, posY, x, y, width, height);
    }

    public void renderWithAlpha(GuiGraphics guiGraphics, int posX, int posY, float alpha) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // This alpha applies to every later draw until the shader colour is reset, for example by
        // render.
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
        guiGraphics.m_280218_(texture, posX, posY, x, y, width, height);
    }

    public int getWidth()  { return width; }
    public int getHeight() { return height; }
}
