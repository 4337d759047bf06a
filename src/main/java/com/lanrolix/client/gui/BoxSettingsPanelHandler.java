/*
 * Adds a settings panel that slides out beside the player's inventory screens and edits the
 * follow, attack, target-name, glow and fade settings, sending every change to the server as one
 * C2SUpdateBoxSettingsPacket. open() copies stored values from the player's persistent data into
 * static fields, and those fields are shared by every handler. Each render frame chooses a side
 * and scale, caches the origin and scale, and draws rows by advancing a running y offset. The
 * mouse and key handlers map screen coordinates back through that cache and replay the same y
 * offsets to find what was hit, so they depend on a frame having been rendered first. Closing runs
 * a reverse animation or, when the screen itself closes, clears state at once.
 */
package com.lanrolix.client.gui;

import com.lanrolix.client.LanrolixGuiTextures;
import com.lanrolix.network.C2SUpdateBoxSettingsPacket;
import com.lanrolix.network.LanrolixPackets;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "lanrolix", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BoxSettingsPanelHandler {

    /**
     * PANEL_W is the unscaled width used for drawing, hit-testing and choosing a side. PANEL_H is
     * a fixed bound used only by the click and scroll tests; the drawn height comes from
     * computePanelHeight.
     */
    private static final int PANEL_W        = 180;
    private static final int PANEL_H        = 280;
    private static final int NAME_ROW_H     = 12;
    /**
     * The name list shows at most 3 rows of 12 pixels, so its area spans up to 36 local pixels.
     */
    private static final int MAX_VISIBLE_NAMES = 3;

    /* ── Flag definitions ──────────────────────────────────────────────── */
    public static final int FLAG_HOSTILE   = 1;
    /**
     * The flags are distinct powers of two so they combine in one int bitmask; for example,
     * players plus after-hit is 2 | 8 = 10.
     */
    public static final int FLAG_PLAYERS   = 2;
    public static final int FLAG_SPECIFIC  = 4;
    public static final int FLAG_AFTER_HIT = 8;

    /**
     * TOGGLE_KEYS and TOGGLE_FLAGS are parallel arrays, so index i pairs a translation key with
     * its flag. The render and click loops walk both, so they must keep the same length and order.
     */
    private static final String[] TOGGLE_KEYS = {
            "gui.lanrolix.attack_mode.hostile",
            "gui.lanrolix.attack_mode.players",
            "gui.lanrolix.attack_mode.specific",
            "gui.lanrolix.attack_mode.after_hit"
    };

    private static final int[] TOGGLE_FLAGS = {
            FLAG_HOSTILE, FLAG_PLAYERS, FLAG_SPECIFIC, FLAG_AFTER_HIT
    };

    /* ── Panel state ────────────────────────────────────────────────────── */
    private static boolean showPanel    = false;
    /**
     * closing is true only during the slide-out. showPanel stays true until finishClose, so
     * rendering continues while the panel animates away.
     */
    private static boolean closing      = false;

    /**
     * These hold the settings being edited; open() overwrites them from persistent data, so the
     * initial values here only apply until the first open.
     */
    private static boolean     followActive = true;
    private static boolean     attackEnabled = false;
    private static int         attackFlags   = FLAG_AFTER_HIT; // default
    private static boolean     glowEnabled   = false;
    private static int         glowColor     = 0x55FFFF; // default aqua
    private static boolean     fadeEnabled   = false;
    /**
     * This list is final and mutated in place. It is joined with commas by sendUpdate, so a name
     * containing a comma would split into two names when it is read back.
     */
    private static final List<String> targetNames = new ArrayList<>();
    /**
     * scroll is the index of the first visible name, kept between 0 and size minus 3 by the scroll
     * and delete handlers.
     */
    private static int         scroll       = 0;
    /**
     * nameInput is null whenever the panel is fully closed and is recreated on each open, so every
     * use is null-checked.
     */
    private static EditBox     nameInput    = null;
    /**
     * animProgress is the raw 0..1 progress; render eases it differently for opening and closing.
     */
    private static float       animProgress = 0.0f;

    // Available glow colours, drawn 6 per row
    private static final int[] GLOW_COLORS = {
        0xFF5555,  // Red
        0xFFAA00,  // Gold
        0xFFFF55,  // Yellow
        0x55FF55,  // Green
        0x00AA00,  // Dark Green
        0x55FFFF,  // Aqua
        0x5555FF,  // Blue
        0xAA00AA,  // Purple
        0xFF55FF,  // Pink
        0xFFFFFF,  // White
        0xAAAAAA,  // Gray
        0x555555   // Dark Gray
    };

    /* ── Render-time transform (set during render, reused in event handlers) ─ */
    private static float renderScale = 1.0f;
    /**
     * The origin and scale are written by each render frame and read by toLocalX/toLocalY in the
     * input handlers. Until the first frame after opening, they still hold the previous frame's
     * placement.
     */
    private static int   renderOriginX = 0;
    private static int   renderOriginY = 0;
    /**
     * renderOnLeft tells the slide animation which direction the panel enters from.
     */
    private static boolean renderOnLeft = false;

    /**
     * This reference is reassigned every time onScreenInit adds a new button.
     */
    public static ImageButton settingsButtonRef = null;

    /* ── Public API ─────────────────────────────────────────────────────── */

    public static void toggle() {
        // While a close animation runs, neither branch matches, so a toggle during the slide-out
        // is ignored rather than reopening the panel.
        if (showPanel && !closing) {
            startClose();
        } else if (!showPanel) {
            open();
        }
    }

    public static boolean isOpen() { return showPanel; }

    /** Show settings button in the vanilla inventory or a standard-width creative inventory screen. */
    public static boolean shouldShowButton(Screen screen) {
        // Creative screens qualify only at width 176; isInventoryScreen below accepts them at any
        // width.
        if (screen instanceof InventoryScreen)               return true;
        if (screen instanceof CreativeModeInventoryScreen c) return c.getXSize() == 176;
        return false;
    }

    /* ── Internal ───────────────────────────────────────────────────────── */

    private static void open() {
        Minecraft mc = Minecraft.m_91087_();
        // Returns early, leaving the panel closed, when either of the two client fields checked
        // here is null.
        if (mc.f_91074_ == null || mc.f_91080_ == null) return;

        // Each presence-checked read falls back to a default: follow true, attack mode
        // FLAG_AFTER_HIT and glow colour 0x55FFFF. The unchecked reads take whatever the getter
        // returns for an absent key.
        followActive = mc.f_91074_.getPersistentData().m_128441_("lanrolix_setting_follow")
                ? mc.f_91074_.getPersistentData().m_128471_("lanrolix_setting_follow") : true;
        attackEnabled = mc.f_91074_.getPersistentData().m_128471_("lanrolix_setting_attack_enabled");
        attackFlags = mc.f_91074_.getPersistentData().m_128441_("lanrolix_attack_mode")
                ? mc.f_91074_.getPersistentData().m_128451_("lanrolix_attack_mode") : FLAG_AFTER_HIT;
        glowEnabled = mc.f_91074_.getPersistentData().m_128471_("lanrolix_setting_glow");
        glowColor = mc.f_91074_.getPersistentData().m_128441_("lanrolix_setting_glow_color")
                ? mc.f_91074_.getPersistentData().m_128451_("lanrolix_setting_glow_color") : 0x55FFFF;
        fadeEnabled = mc.f_91074_.getPersistentData().m_128471_("lanrolix_setting_fade");

        // Names are stored as one comma-separated string; each piece is trimmed and blank pieces
        // are dropped, so "a, ,b," yields [a, b].
        String names = mc.f_91074_.getPersistentData().m_128461_("lanrolix_target_names");
        targetNames.clear();
        if (!names.isEmpty()) {
            for (String n : names.split(",")) {
                String trimmed = n.trim();
                if (!trimmed.isEmpty()) targetNames.add(trimmed);
            }
        }
        // Opening always starts with the list scrolled to the top and the slide-in at progress 0.
        scroll       = 0;
        showPanel    = true;
        closing      = false;
        animProgress = 0.0f;

        // Create the name-input EditBox; it is positioned in panel-local coords at render time
        nameInput = new EditBox(mc.f_91062_, 0, 0, 164, 14,
                Component.m_237115_("gui.lanrolix.target_names"));
        nameInput.m_94199_(64);
        nameInput.m_94144_("");
        nameInput.m_257771_(Component.m_237115_("gui.lanrolix.target_names.hint"));
        // The box's flag field follows whether FLAG_SPECIFIC is set, matching what the click
        // handler updates when flags change.
        nameInput.f_93624_ = (attackFlags & FLAG_SPECIFIC) != 0;
    }

    /** Begin close animation: play reverse slide-out, then fully close. */
    private static void startClose() {
        // The settings are sent when the close animation starts, so finishClose only has to clear
        // state. Progress starts at 1 so the panel slides out from fully shown.
        closing      = true;
        animProgress = 1.0f;
        sendUpdate();
    }

    /** Called when close animation completes. */
    private static void finishClose() {
        // Called from the render handler once progress falls to about 0. Dropping the edit box
        // here means open() must create a fresh one.
        showPanel  = false;
        closing    = false;
        animProgress = 0.0f;
        nameInput  = null;
    }

    /** Send the current settings to the server. */
    private static void sendUpdate() {
        // For example, [Alex, Steve] becomes "Alex,Steve", and an empty list sends an empty
        // string.
        String namesCsv = String.join(",", targetNames);
        LanrolixPackets.INSTANCE.sendToServer(
                new C2SUpdateBoxSettingsPacket(followActive, attackEnabled,
                        attackFlags, namesCsv, glowEnabled, glowColor, fadeEnabled));
    }

    /* ── Compute dynamic panel height ────────────────────────────────── */

    private static int computePanelHeight() {
        // Sums the same row increments that render and the click handler advance through. With
        // attack and glow off the total is 16+15+13+3+5+11+14+3+14+6 = 100.
        int h = 16;
        
        // Follow toggle
        h += 15; // size 12 + gap 3

        // Attack master toggle
        h += 13; // size 10 + gap 3

        // With attack on, this adds 30 + 11 + 4 × 13 = 93.
        if (attackEnabled) {
            // "Behaviour:" label
            h += 30; // gap
            h += 11; // label height

            // 4 toggle rows
            h += 13 * TOGGLE_KEYS.length; // size 10 + gap 3
        }

        // The names section adds 30 + 12 + 14 + rows × 12 + 4, where rows is 1 to 3.
        if (attackEnabled && (attackFlags & FLAG_SPECIFIC) != 0) {
            // Gap before Names
            h += 30;
            // "Target name:" label
            h += 12;

            // Name input EditBox
            h += 14; // size 11 + gap 3

            // Name list
            int visibleNames = Math.max(1, Math.min(targetNames.size(), MAX_VISIBLE_NAMES));
            // An empty list still reserves one row, for the empty-list message.
            if (targetNames.isEmpty()) {
                visibleNames = 1; // "(empty)" message
            }
            h += visibleNames * NAME_ROW_H;
            
            // Last row gap
            h += 4;
        }

        h += 3; // Separator line
        h += 5; // Gap

        // "Glow Effect:" label
        h += 11;

        // Glow toggle
        h += 14; // size 11 + gap 3

        // This is ceiling division by 6: 12 colours give (12+5)/6 = 2 rows, adding 2 × 13 + 4 = 30
        // in place of the 3 used when glow is off.
        if (glowEnabled) {
            int rows = (GLOW_COLORS.length + 5) / 6;
            h += rows * 13 + 4; // rows spaced by 13, ends with gap 4
        } else {
            h += 3;
        }

        // Fade toggle
        h += 14; // size 11 + bottom padding 3

        // Bottom padding
        h += 6;

        // For example, with everything on and 5 names the total is 100 + 93 + 96 + 27 = 316.
        return h;
    }

    /** Whether the given screen is a vanilla inventory or creative inventory screen. */
    private static boolean isInventoryScreen(Screen screen) {
        // This is broader than shouldShowButton: creative screens pass here at any width, so the
        // panel still draws and handles input there.
        return screen instanceof InventoryScreen || screen instanceof CreativeModeInventoryScreen;
    }

    /* ── Coordinate transform: screen → panel-local ─────────────────── */

    private static double toLocalX(double screenX) {
        // The conversion undoes the translate and then the scale; for example, with origin 300 and
        // scale 0.5, screen x 340 maps to local 80.
        return (screenX - renderOriginX) / renderScale;
    }

    private static double toLocalY(double screenY) {
        return (screenY - renderOriginY) / renderScale;
    }

    /* ── Screen init: reset panel state ─────────────────────────────── */

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Re-initialising an inventory screen discards any open panel without sending an update.
        if (isInventoryScreen(event.getScreen())) {
            showPanel  = false;
            closing    = false;
            animProgress = 0.0f;
            nameInput  = null;
        }
        // Once the Package Guide unlocked the panel, a settings button above the inventory's right
        // corner toggles it; the panel, drawn right or left of the inventory, never covers it.
        if (shouldShowButton(event.getScreen()) && event.getScreen() instanceof AbstractContainerScreen<?> s
                && Minecraft.m_91087_().f_91074_.getPersistentData().m_128471_("lanrolix_unlocked_panel"))
            event.addListener(settingsButtonRef = new ImageButton(s.getGuiLeft() + s.getXSize() - 20, s.getGuiTop() - 22, 20, 20, 0, 200,
                    new net.minecraft.resources.ResourceLocation("lanrolix", "textures/gui/box_settings_panel.png"), b -> toggle()));
    }

    /* ── Render panel (Post — draws on top of ImageButtons) ─────────── */

    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        // Drawing happens in the Post render event, so the panel appears over the screen's own
        // widgets.
        if (!isInventoryScreen(event.getScreen())) return;
        if (!showPanel) return;

        // ── Advance animation ────────────────────────────────────────
        float delta = Minecraft.m_91087_().m_91297_() * 0.15f;
        // Progress moves by 0.15 times the frame-time value each frame, so speed follows frame
        // time rather than frame count.
        if (closing) {
            animProgress = Math.max(0, animProgress - delta);
            // The 0.001 threshold ends the close even if float steps never land exactly on 0.
            if (animProgress <= 0.001f) { finishClose(); return; }
        } else {
            animProgress = Math.min(1, animProgress + delta);
        }

        // Quadratic easing
        float easedProgress;
        if (closing) {
            easedProgress = animProgress * animProgress;   // ease-in (slow start)
        } else {
            // For example, at raw progress 0.5, opening eases to 0.75 while closing eases to 0.25.
            easedProgress = animProgress * (2 - animProgress); // ease-out (fast start)
        }
        // Frames that would be almost invisible draw nothing.
        if (easedProgress <= 0.001f) return;

        // Fade in quickly for a "bloom" effect
        float alpha;
        if (closing) {
            alpha = easedProgress;
        } else {
            // While opening, alpha reaches 1 once eased progress hits 0.4; an eased value of 0.2
            // gives alpha 0.5.
            alpha = Math.min(1.0f, easedProgress * 2.5f);
        }
        if (alpha < 0.05f) return;

        GuiGraphics gfx = event.getGuiGraphics();
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;

        // The cast holds because isInventoryScreen passed only InventoryScreen or
        // CreativeModeInventoryScreen, both AbstractContainerScreen subclasses.
        AbstractContainerScreen<?> invScreen = (AbstractContainerScreen<?>) event.getScreen();
        int invLeft   = invScreen.getGuiLeft();
        int invRight  = invLeft + invScreen.getXSize();
        int invTop    = invScreen.getGuiTop();
        int screenWidth  = event.getScreen().f_96543_;
        int screenHeight = event.getScreen().f_96544_;

        // ── Smart panel positioning with scaling ─────────────────────
        int spaceRight = screenWidth - invRight - 8;
        // Each side keeps an 8-pixel margin from the screen edge.
        int spaceLeft  = invLeft - 8;
        renderOnLeft = false;

        float scale;
        int targetX;
        // Sides are tried in order: right at full size, right shrunk when at least 80 pixels are
        // free, left full, left shrunk, then centred. For example, spaceRight 120 gives scale
        // 120/180 ≈ 0.667.
        if (spaceRight >= PANEL_W) {
            // Fits on right at 1:1
            scale   = 1.0f;
            targetX = invRight + 4;
        } else if (spaceRight >= 80) {
            // Fits on right but shrink to fit available space
            scale   = spaceRight / (float) PANEL_W;
            targetX = invRight + 4;
        } else if (spaceLeft >= PANEL_W) {
            // Doesn't fit right, fits on left at 1:1
            scale   = 1.0f;
            targetX = invLeft - PANEL_W - 4;
            renderOnLeft = true;
        } else if (spaceLeft >= 80) {
            // Shrink to fit on left
            scale   = spaceLeft / (float) PANEL_W;
            // The scaled width is subtracted so the right edge sits 4 pixels left of the
            // inventory; at scale 0.5 the panel is 90 wide and targetX = invLeft - 94.
            targetX = invLeft - (int)(PANEL_W * scale) - 4;
            renderOnLeft = true;
        } else {
            // Neither side fits — shrink and centre on screen
            scale   = Math.max(0.5f, Math.min(screenWidth / (float) PANEL_W * 0.6f, 1.0f));
            targetX = (screenWidth - (int)(PANEL_W * scale)) / 2;
        }

        // Vertically align with inventory top, clamped to screen
        int targetY = invTop;
        // The bottom is clamped first and the top second, so when the panel is taller than the
        // screen its top stays 2 pixels from the edge.
        int scaledH = (int)(computePanelHeight() * scale);
        if (targetY + scaledH > screenHeight - 2) {
            targetY = screenHeight - scaledH - 2;
        }
        if (targetY < 2) targetY = 2;

        // ── Slide animation with quadratic ease ──────────────────────
        // easedProgress (0→1): how visible the panel is
        int scaledPanelW = (int)(PANEL_W * scale);
        int slideOffset;
        if (renderOnLeft) {
            // At eased progress 0 the panel sits its scaled width plus 20 toward the outside; a
            // 180-wide panel at eased 0.5 is offset by 100.
            slideOffset = (int)((1.0f - easedProgress) * -(scaledPanelW + 20));
        } else {
            slideOffset = (int)((1.0f - easedProgress) * (scaledPanelW + 20));
        }
        int originX = targetX + slideOffset;
        int originY = targetY;

        // ── Update transform cache BEFORE rendering children ─────────
        renderScale   = scale;
        renderOriginX = originX;
        renderOriginY = originY;

        // ── Apply scale + translate transform ────────────────────────
        PoseStack pose = gfx.m_280168_();
        // Push, translate with z 100 to draw above the screen, then scale; the matching pop is
        // after the fade toggle.
        pose.m_85836_();
        pose.m_252880_(originX, originY, 100.0f);
        pose.m_85841_(scale, scale, 1.0f);

        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);

        // The mouse position is mapped into panel-local coordinates so hover tests can use layout
        // numbers directly.
        int mx = (int) toLocalX(event.getMouseX());
        int my = (int) toLocalY(event.getMouseY());
        float pt = event.getPartialTick();

        // ── Panel texture (3-part: top 17px + mid 30px segments + bottom 153px) ─
        int panelH = computePanelHeight();
        int headerH = 17;   // top section height
        int footerH = 153;  // bottom section height
        int midSegH = 30;   // mid section height per segment
        int contentH = panelH - headerH - footerH;
        // This is ceiling division clamped at 0. For a height of 100, content is -70, and
        // (-70+29)/30 = -1 in Java gives 0 segments. For 316, content is 146, giving 5 segments.
        int segments = Math.max(0, (contentH + midSegH - 1) / midSegH);

        int drawY = 0;
        // Top section
        LanrolixGuiTextures.BOX_SETTINGS_TOP.renderWithAlpha(gfx, 0, drawY, alpha);
        drawY += headerH;
        // Mid sections (tiled)
        for (int seg = 0; seg < segments; seg++) {
            LanrolixGuiTextures.BOX_SETTINGS_MID.renderWithAlpha(gfx, 0, drawY, alpha);
            drawY += midSegH;
        }
        // Bottom section
        LanrolixGuiTextures.BOX_SETTINGS_BOTTOM.renderWithAlpha(gfx, 0, drawY, alpha);

        // The shader colour is reset so text and fills fade only through their own alpha bytes.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // ── Text colors ──────────────────────────────────────────────
        int textColor  = ((int)(alpha * 255) << 24) | 0x00FFFFFF;
        int dimColor   = ((int)(alpha * 255) << 24) | 0x00AAAAAA;
        int labelColor = ((int)(alpha * 255) << 24) | 0x00CCBB88;

        // ── Draw content in panel-local coordinates ──────────────────
        final int LEFT = 12;   // content inset from panel edge
        // The ty steps from here on must stay in step with onMouseClick, which recomputes the same
        // offsets to hit-test.
        int ty = 18;           // content start

        // Title
        gfx.m_280653_(font, Component.m_237115_("gui.lanrolix.box_control.title"), PANEL_W / 2, 4, textColor);

        // Follow toggle
        currentAlpha = alpha;
        // currentAlpha was set just above because drawToggle reads that field instead of taking
        // alpha as a parameter.
        drawToggle(gfx, font, LEFT, ty, followActive,
                Component.m_237115_("gui.lanrolix.setting.follow_label"), textColor);
        ty += 15;

        // Attack master toggle
        drawToggle(gfx, font, LEFT, ty, attackEnabled,
                Component.m_237115_("gui.lanrolix.setting.attack_master"), textColor);
        ty += 13;

        if (attackEnabled) {
            gfx.m_280614_(font, Component.m_237115_("gui.lanrolix.setting.attack_label"),
                    LEFT, ty, labelColor, true);
            ty += 11;

            for (int i = 0; i < TOGGLE_KEYS.length; i++) {
                boolean active = (attackFlags & TOGGLE_FLAGS[i]) != 0;
                drawToggle(gfx, font, LEFT, ty, active,
                        Component.m_237115_(TOGGLE_KEYS[i]), textColor);
                ty += 13;
            }
        }

        // The names section is drawn only when attack is on and FLAG_SPECIFIC is set, the same
        // condition the click handler uses.
        if (attackEnabled && (attackFlags & FLAG_SPECIFIC) != 0) {
            ty += 2;
            // Gap
            gfx.m_280614_(font, Component.m_237115_("gui.lanrolix.target_names"),
                    LEFT, ty, dimColor, true);
            ty += 10;

            // Name input box (positioned here each frame)
            if (nameInput != null && !closing) {
                nameInput.m_252865_(LEFT);
                nameInput.m_253211_(ty);
                nameInput.m_93674_(PANEL_W - LEFT - 12);
                nameInput.f_93624_ = true;
                nameInput.m_88315_(gfx, mx, my, pt);
            }
            ty += 14;

            // Name list rows
            int listY   = ty;
            // This count drops below 3 when fewer names remain after scroll.
            int visible = Math.min(targetNames.size() - scroll, MAX_VISIBLE_NAMES);

            for (int i = 0; i < visible; i++) {
                int idx  = scroll + i;
                int rowY = listY + i * NAME_ROW_H;

                int bgAlpha = ((int)(alpha * 255)) << 24;
                // Each row gets a dark background that fades with the panel.
                gfx.m_280509_(LEFT - 2, rowY, PANEL_W - LEFT + 2, rowY + NAME_ROW_H,
                        bgAlpha | 0x222222);
                gfx.m_280056_(font, targetNames.get(idx), LEFT + 2, rowY + 3, textColor, true);

                int delX = PANEL_W - LEFT - 10;
                // The delete icon's hover test uses inclusive bounds, as the click test does.
                boolean hover = mx >= delX && mx <= delX + 10
                             && my >= rowY  && my <= rowY  + NAME_ROW_H;
                (hover
                        ? LanrolixGuiTextures.BOX_SETTINGS_DELETE_HOVER
                        : LanrolixGuiTextures.BOX_SETTINGS_DELETE)
                        .renderWithAlpha(gfx, delX, rowY + 2, alpha);
            }

            if (targetNames.isEmpty()) {
                gfx.m_280614_(font, Component.m_237115_("gui.lanrolix.target_names.empty"),
                        LEFT + 2, listY + 2, dimColor, true);
            }

            // Scroll arrows
            if (scroll > 0) {
                gfx.m_280137_(font, "▲", PANEL_W / 2, listY - 8, dimColor);
            }
            // The down arrow shows only while names remain below the visible window.
            if (scroll + MAX_VISIBLE_NAMES < targetNames.size()) {
                gfx.m_280137_(font, "▼", PANEL_W / 2, listY + visible * NAME_ROW_H, dimColor);
            }
        } else if (nameInput != null) {
            nameInput.f_93624_ = false;
        }

        if (attackEnabled && (attackFlags & FLAG_SPECIFIC) != 0) {
            // Advances by the same list height computePanelHeight uses, at least one row so the
            // empty message has room.
            int listH = Math.max(1, Math.min(targetNames.size() - scroll, MAX_VISIBLE_NAMES)) * NAME_ROW_H;
            if (targetNames.isEmpty()) {
                listH = NAME_ROW_H; // "(empty)" message
            }
            ty += listH + 4; // last gap
        }

        ty += 3; // Separator line
        // Separator line
        int sepAlpha = ((int)(alpha * 68)) << 24;
        gfx.m_280509_(LEFT, ty, PANEL_W - LEFT, ty + 1, sepAlpha | 0x00CCBB88);

        ty += 4; // Gap after line

        // Glow Effect label
        gfx.m_280614_(font, Component.m_237115_("gui.lanrolix.setting.glow_label"),
                LEFT, ty, labelColor, true);
        ty += 11;

        // Glow toggle
        drawToggle(gfx, font, LEFT, ty, glowEnabled,
                Component.m_237115_("gui.lanrolix.setting.glow_toggle"), textColor);
        ty += 14;

        // Custom color picker
        if (glowEnabled) {
            int swatchSize = 10;
            int swatchGap  = 3;
            int swatchesPerRow = 6;
            int paletteX = LEFT;
            // Swatches are laid out 6 per row on a 13-pixel pitch; index 7 is column 1, row 1, at
            // x 25 and y ty+13.
            for (int i = 0; i < GLOW_COLORS.length; i++) {
                int col = i % swatchesPerRow;
                int row = i / swatchesPerRow;
                int sx = paletteX + col * (swatchSize + swatchGap);
                int sy = ty + row * (swatchSize + swatchGap);
                int color = GLOW_COLORS[i];
                int fillAlpha = ((int)(alpha * 255)) << 24;

                // Draw selection highlight if this color is selected
                if (color == glowColor) {
                    // The selected white border is drawn before the hover border, so hovering the
                    // selected swatch shows the grey border.
                    gfx.m_280509_(sx - 1, sy - 1, sx + swatchSize + 1, sy + swatchSize + 1, fillAlpha | 0xFFFFFF);
                }

                // Hover highlight
                boolean hover = mx >= sx && mx < sx + swatchSize && my >= sy && my < sy + swatchSize;
                if (hover) {
                    gfx.m_280509_(sx - 1, sy - 1, sx + swatchSize + 1, sy + swatchSize + 1, fillAlpha | 0xCCCCCC);
                }

                // Color swatch
                gfx.m_280509_(sx, sy, sx + swatchSize, sy + swatchSize, fillAlpha | color);
            }
        }

        if (glowEnabled) {
            int paletteRows = (GLOW_COLORS.length + 5) / 6;
            // Two palette rows give 2 × 13 + 4 = 30 pixels, matching computePanelHeight.
            ty += paletteRows * 13 + 4; // gap
        } else {
            ty += 3; // gap
        }

        // Fade toggle
        drawToggle(gfx, font, LEFT, ty, fadeEnabled,
                Component.m_237115_("gui.lanrolix.setting.fade_toggle"), textColor);

        // This restores the pose pushed before the panel was drawn, so later screen drawing is
        // unaffected.
        pose.m_85849_();

        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // Blend was enabled only for the panel and is disabled again here.
        RenderSystem.disableBlend();
    }

    /** Alpha stored for drawToggle (set before drawing toggles) */
    private static float currentAlpha = 1.0f;

    /**
     * Draws a checkbox icon at x,y with its label 16 pixels right and 2 down. The shader colour is
     * reset after the icon so the label fades only through textColor.
     */
    private static void drawToggle(GuiGraphics gfx, Font font, int x, int y,
                                    boolean active, Component label, int textColor) {
        (active
                ? LanrolixGuiTextures.BOX_SETTINGS_CHECKBOX_ON
                : LanrolixGuiTextures.BOX_SETTINGS_CHECKBOX_OFF)
                .renderWithAlpha(gfx, x, y, currentAlpha);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        gfx.m_280614_(font, label, x + 16, y + 2, textColor, true);
    }

    /* ── Mouse click inside panel ───────────────────────────────────── */

    @SubscribeEvent
    public static void onMouseClick(ScreenEvent.MouseButtonPressed.Pre event) {
        // Only the left button (0) is handled, and nothing is done while the panel is closing.
        if (event.getButton() != 0) return;
        if (!showPanel || closing) return;
        if (!isInventoryScreen(event.getScreen())) return;

        // Transform mouse to panel-local coords (panel starts at 0,0)
        double lx = toLocalX(event.getMouseX());
        double ly = toLocalY(event.getMouseY());

        // Outside the local 180 by 280 rectangle the click is not cancelled, so the inventory
        // still receives it; only the name box loses focus.
        if (lx < 0 || lx > PANEL_W || ly < 0 || ly > PANEL_H) {
            // Clicked outside panel — keep panel open, just drop input focus
            if (nameInput != null) nameInput.m_93692_(false);
            return;
        }

        // ── Follow toggle (panel-local y=18-30, x=12-172) ────────
        int ty = 18;
        if (lx >= 12 && lx <= 172 && ly >= ty && ly <= ty + 12) {
            followActive = !followActive;
            sendUpdate();
            event.setCanceled(true); return;
        }
        ty += 15;

        // ── Attack master toggle ──────────────────────────────────
        if (lx >= 12 && lx <= 172 && ly >= ty && ly <= ty + 12) {
            attackEnabled = !attackEnabled;
            sendUpdate();
            event.setCanceled(true); return;
        }
        ty += 13;

        // ── Attack sub-toggles ────────────────────────────────────
        if (attackEnabled) {
            ty += 11; // "Behaviour:" label height
            for (int i = 0; i < TOGGLE_FLAGS.length; i++) {
                if (lx >= 12 && lx <= 172 && ly >= ty && ly <= ty + 12) {
                    // XOR flips one bit; for example, flags 8 with "specific" clicked become 12,
                    // and clicking again restores 8.
                    attackFlags ^= TOGGLE_FLAGS[i];
                    if (nameInput != null) {
                        nameInput.f_93624_ = (attackFlags & FLAG_SPECIFIC) != 0;
                    }
                    sendUpdate();
                    event.setCanceled(true); return;
                }
                ty += 13;
            }
        }

        // ── Name input focus (panel-local x=12-168, y=ty) ────────
        if (attackEnabled && (attackFlags & FLAG_SPECIFIC) != 0 && nameInput != null) {
            // This adds the same 2 and 10 that render adds before the edit box.
            ty += 2; // Gap
            ty += 10;               // label before input
            int inputY = ty;
            if (lx >= 12 && lx <= 168 && ly >= inputY && ly <= inputY + 12) {
                nameInput.m_93692_(true);
                // The box is positioned in local coordinates, so the click is forwarded with local
                // lx and ly.
                nameInput.m_6375_(lx, ly, 0);
                event.setCanceled(true); return;
            }
            ty += 14;               // after input
            // ── Delete buttons ────────────────────────────────────────
            int listY   = ty;
            int visible = Math.min(targetNames.size() - scroll, MAX_VISIBLE_NAMES);
            for (int i = 0; i < visible; i++) {
                int rowY = listY + i * NAME_ROW_H;
                // delX is 180 - 12 - 10 = 158, the same column render draws the delete icon in.
                int delX = PANEL_W - 12 - 10;
                if (lx >= delX && lx <= delX + 10 && ly >= rowY && ly <= rowY + NAME_ROW_H) {
                    // The visible row i maps to list index scroll + i.
                    targetNames.remove(scroll + i);
                    // After a removal the scroll is clamped so the window stays filled and does
                    // not start past the end.
                    scroll = Math.max(0, Math.min(scroll, targetNames.size() - MAX_VISIBLE_NAMES));
                    sendUpdate();
                    event.setCanceled(true); return;
                }
            }
            int listH = Math.max(1, Math.min(targetNames.size() - scroll, MAX_VISIBLE_NAMES)) * NAME_ROW_H;
            if (targetNames.isEmpty()) {
                listH = NAME_ROW_H; // "(empty)" message
            }
            ty += listH + 4; // last gap
        }

        ty += 3; // Separator line
        ty += 5; // Gap after line
        ty += 11; // Glow Effect label height

        // ── Glow toggle ───────────────────────────
        int glowToggleY = ty;
        // The glow toggle is tested at the y reached after the separator, gap and label.
        if (lx >= 12 && lx <= 172 && ly >= glowToggleY && ly <= glowToggleY + 12) {
            glowEnabled = !glowEnabled;
            sendUpdate();
            event.setCanceled(true); return;
        }
        ty += 14; // toggle height 11 + gap 3

        // ── Custom color palette ──────────────────────────────────
        if (glowEnabled) {
            int swatchSize = 10;
            int swatchGap  = 3;
            int swatchesPerRow = 6;
            int paletteX = 12;
            for (int i = 0; i < GLOW_COLORS.length; i++) {
                int col = i % swatchesPerRow;
                int row = i / swatchesPerRow;
                int sx = paletteX + col * (swatchSize + swatchGap);
                int sy = ty + row * (swatchSize + swatchGap);
                // The swatch test uses exclusive upper bounds, matching the hover test in render.
                if (lx >= sx && lx < sx + swatchSize && ly >= sy && ly < sy + swatchSize) {
                    glowColor = GLOW_COLORS[i];
                    sendUpdate();
                    event.setCanceled(true); return;
                }
            }
        }

        if (glowEnabled) {
            int paletteRows = (GLOW_COLORS.length + 5) / 6;
            ty += paletteRows * 13 + 4; // gap
        } else {
            ty += 3; // gap
        }

        // ── Fade toggle ───────────────────────────────────────────
        int fadeToggleY = ty;
        // The fade toggle's y depends on whether the palette rows were added above.
        if (lx >= 12 && lx <= 172 && ly >= fadeToggleY && ly <= fadeToggleY + 12) {
            fadeEnabled = !fadeEnabled;
            sendUpdate();
            event.setCanceled(true); return;
        }

        // Consume any other click inside the panel bounds
        event.setCanceled(true);
    }

    /* ── Scroll wheel over panel: scrolls the name list ─────────────── */

    @SubscribeEvent
    public static void onMouseScroll(ScreenEvent.MouseScrolled.Pre event) {
        if (!showPanel || closing) return;
        if (!isInventoryScreen(event.getScreen())) return;
        // Scrolling applies only when FLAG_SPECIFIC is set and more than 3 names exist.
        if ((attackFlags & FLAG_SPECIFIC) == 0) return;
        if (targetNames.size() <= MAX_VISIBLE_NAMES) return;

        double lx = toLocalX(event.getMouseX());
        double ly = toLocalY(event.getMouseY());
        if (lx < 0 || lx > PANEL_W || ly < 0 || ly > PANEL_H) {
            return; // Scroll outside panel — ignore
        }

        int max  = targetNames.size() - MAX_VISIBLE_NAMES;
        // A positive delta moves the list up. The result is clamped to 0..size-3 and truncated to
        // int; for example, with 5 names, scroll 0 and delta -1 gives 1.
        scroll   = (int) Math.max(0, Math.min(max, scroll - event.getScrollDelta()));
        event.setCanceled(true);
    }

    /* ── Key typed: forward to focused EditBox ──────────────────────── */

    @SubscribeEvent
    public static void onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        if (!showPanel || closing) return;
        if (!isInventoryScreen(event.getScreen())) return;
        // Keys are taken only while the name box has focus; otherwise the screen handles them
        // normally.
        if (nameInput == null || !nameInput.m_93696_()) return;

        if (event.getKeyCode() == GLFW.GLFW_KEY_ENTER
                || event.getKeyCode() == GLFW.GLFW_KEY_KP_ENTER) {
            String name = nameInput.m_94155_().trim();
            // Enter adds the trimmed text if it is non-empty, the list holds fewer than 32 names,
            // and no name matches it ignoring case. Enter is consumed even when the name is
            // rejected.
            if (!name.isEmpty() && targetNames.size() < 32
                    && targetNames.stream().noneMatch(n -> n.equalsIgnoreCase(name))) {
                targetNames.add(name);
                nameInput.m_94144_("");
                sendUpdate();
            }
            event.setCanceled(true);
            return;
        }

        // Every other key goes to the box and is cancelled, so the screen's own key handling does
        // not run while typing.
        nameInput.m_7933_(
                event.getKeyCode(), event.getScanCode(), event.getModifiers());
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onCharTyped(ScreenEvent.CharacterTyped.Pre event) {
        if (!showPanel || closing) return;
        if (!isInventoryScreen(event.getScreen())) return;
        if (nameInput == null || !nameInput.m_93696_()) return;

        // Typed characters go to the focused box and are cancelled, so the screen does not receive
        // them.
        nameInput.m_5534_(event.getCodePoint(), event.getModifiers());
        event.setCanceled(true);
    }

    /* ── Screen closing ─────────────────────────────────────────────── */

    @SubscribeEvent
    public static void onScreenClose(ScreenEvent.Closing event) {
        // When the inventory closes, the panel shuts at once with no animation.
        if (!showPanel || !isInventoryScreen(event.getScreen())) return;
        if (!closing) {
            // Already sent in startClose when the close animation began
            sendUpdate();
        }
        // The same reset as finishClose, done directly because no further render frames will
        // advance the close animation.
        showPanel  = false;
        closing    = false;
        animProgress = 0.0f;
        nameInput  = null;
    }
}
