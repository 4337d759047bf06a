/*
 * Draws the dungeon HUD: a right-aligned row of heart icons with a bold DUNGEON label centred
 * beneath it. setInDungeon writes static state that onRenderOverlay reads on every post-overlay
 * event. The first currentLives hearts are drawn full and the rest empty. Nothing is drawn when
 * not in a dungeon or while DungeonDeathOverlay is active.
 */
package com.lanrolix.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * HUD: сердечки-жизни + надпись DUNGEON.
 * Кастомные текстуры из dungeon_gui_atlas.png (атлас 512x512).
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DungeonLivesOverlay {

    private static final ResourceLocation ATLAS = new ResourceLocation(
            "lanrolix", "textures/gui/dungeon_gui_atlas.png");

    private static final int ATLAS_W = 512, ATLAS_H = 512;

    // Спрайты сердец на атласе, размер 16x16:
    // полное сердце — u=0, пустое сердце — u=16
    private static final int HEART_U_FULL  = 0;
    private static final int HEART_U_EMPTY = 16;
    private static final int HEART_V = 0;
    private static final int HEART_SIZE = 16;

    /**
     * Hearts are drawn 12 pixels wide, scaled down from the 16-pixel atlas sprite.
     */
    private static final int HEART_DISPLAY = 12;

    private static boolean inDungeon = false;
    private static int currentLives = 0;
    /**
     * Stays at 3 until setInDungeon supplies another maximum.
     */
    private static int maxLives = 3;

    public static void setInDungeon(boolean active, int lives, int max) {
        inDungeon = active;
        currentLives = lives;
        maxLives = max;
    }

    public static boolean isInDungeon() { return inDungeon; }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (!inDungeon) return;
        if (DungeonDeathOverlay.isActive()) return;

        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics gui = event.getGuiGraphics();
        int screenW = mc.m_91268_().m_85445_();

        int totalWidth = maxLives * (HEART_DISPLAY + 2) - 2;
        // With maxLives 3: totalWidth is 40 and startX is screenW-52, so the last heart ends at
        // screenW-12, a 10-pixel margin plus the trailing gap.
        int startX = screenW - 10 - maxLives * (HEART_DISPLAY + 2);
        int y = 6;

        RenderSystem.enableBlend();
        for (int i = 0; i < maxLives; i++) {
            int x = startX + i * (HEART_DISPLAY + 2);
            // A currentLives above maxLives simply fills every heart; zero or less leaves them all
            // empty.
            int u = (i < currentLives) ? HEART_U_FULL : HEART_U_EMPTY;
            gui.m_280411_(ATLAS, x, y, HEART_DISPLAY, HEART_DISPLAY, u, HEART_V, HEART_SIZE, HEART_SIZE, ATLAS_W, ATLAS_H);
        }
        RenderSystem.disableBlend();

        // Надпись DUNGEON — по центру под сердечками
        Component dungeonText = Component.m_237113_("DUNGEON").m_130940_(ChatFormatting.BOLD);
        int textW = mc.f_91062_.m_92852_(dungeonText);
        // Centres the label under the heart row, not the screen.
        int textX = startX + (totalWidth - textW) / 2;
        gui.m_280430_(mc.f_91062_, dungeonText, textX, y + HEART_DISPLAY + 2, 0xCBB682);
    }
}
