/*
 * Full-screen splash shown while entering a dungeon, with a client-to-server handshake. After
 * MIN_DISPLAY_TICKS screen ticks it sends one loaded packet. The server's replies arrive through
 * updateProgress; once all players are loaded, that call closes the screen, sends the ready packet
 * and starts dungeon music. Rendering draws the splash, a fading title, a bar timed purely by
 * ticks rather than real loading, the loaded/total player count, drifting particles and a spinning
 * cog with status text.
 */
package com.lanrolix.client;

import com.lanrolix.network.C2SDungeonLoadedPacket;
import com.lanrolix.network.C2SDungeonReadyPacket;
import com.lanrolix.network.LanrolixPackets;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class DungeonLoadingScreen extends Screen {

    private static final ResourceLocation SPLASH_TEXTURE =
            new ResourceLocation("lanrolix", "textures/gui/dungeon_loading_splash.png");
    private static final ResourceLocation TITLE_TEXTURE =
            new ResourceLocation("lanrolix", "textures/gui/dungeon_loading_title.png");
    private static final ResourceLocation COGWHEEL_TEXTURE =
            new ResourceLocation("lanrolix", "textures/gui/cogwheel_rotate.png");

    private int ticks = 0;
    private final String dungeonType;
    private boolean loadedSent = false;
    private int loadedPlayers = 0;
    private int totalPlayers;

    private static final int MIN_DISPLAY_TICKS = 40;
    private static final int COG_SIZE = 32;

    public DungeonLoadingScreen(String dungeonType, int totalPlayers) {
        super(Component.m_237113_("Entering Dungeon..."));
        this.dungeonType = dungeonType;
        // Clamped to at least 1 here, while updateProgress later assigns the total as given.
        this.totalPlayers = Math.max(1, totalPlayers);
    }

    public static void show(String dungeonType, int totalPlayers) {
        Minecraft.m_91087_().m_91152_(new DungeonLoadingScreen(dungeonType, totalPlayers));
    }

    public void updateProgress(int loaded, int total, boolean allLoaded) {
        this.loadedPlayers = loaded;
        this.totalPlayers = total;
        if (allLoaded) {
            // The screen is closed before the ready packet is sent and music starts.
            Minecraft.m_91087_().m_91152_(null);
            LanrolixPackets.INSTANCE.sendToServer(new C2SDungeonReadyPacket());
            DungeonMusicManager.play();
        }
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        ticks++;
        // loadedSent ensures the loaded packet goes out exactly once, even though ticking
        // continues.
        if (ticks >= MIN_DISPLAY_TICKS && !loadedSent) {
            loadedSent = true;
            LanrolixPackets.INSTANCE.sendToServer(new C2SDungeonLoadedPacket());
        }
    }

    @Override
    public void m_88315_(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        int screenW = this.f_96543_;
        int screenH = this.f_96544_;
        // The bar fills over 60 ticks whatever the server reports; at tick 30 progress is 0.5.
        float progress = Mth.m_14036_((ticks + partialTick) / 60.0f, 0f, 1f);

        gui.m_280163_(SPLASH_TEXTURE, 0, 0, 0.0f, 0.0f, screenW, screenH, screenW, screenH);

        int centerX = screenW / 2;
        int centerY = screenH / 2;

        // The title reaches full opacity at one third of progress, about 20 ticks in.
        float titleAlpha = Mth.m_14036_(progress * 3f, 0f, 1f);
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, titleAlpha);
        int titleW = 256, titleH = 64;
        gui.m_280163_(TITLE_TEXTURE, centerX - titleW / 2, centerY - 60, 0.0f, 0.0f, titleW, titleH, titleW, titleH);
        // Resets the shader colour so later draws are not faded with the title.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();

        int barW = 200, barH = 4;
        int barX = centerX - barW / 2, barY = centerY + 14;
        gui.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF1A1A1A);
        int filledW = (int) (barW * progress);
        gui.m_280509_(barX, barY, barX + filledW, barY + barH, 0xFF1B5E20);
        if (filledW > 0) {
            // A 4-pixel translucent glow sits centred on the fill's leading edge.
            int glowX = barX + filledW - 2;
            gui.m_280509_(glowX, barY - 1, glowX + 4, barY + barH + 1, 0x442E7D32);
        }

        String playerText = loadedPlayers + "/" + totalPlayers;
        gui.m_280137_(this.f_96547_, playerText, centerX, barY + 10, 0xFFFFFFFF);

        // Particles use wall-clock milliseconds, so they keep moving independently of screen
        // ticks.
        long time = System.currentTimeMillis();
        for (int i = 0; i < 8; i++) {
            float px = centerX + (float) Math.sin(time * 0.001 + i * 0.8) * 60;
            float py = centerY + (float) Math.cos(time * 0.0013 + i * 1.1) * 40;
            // Alpha ranges from 30 to 130 and is packed above the fixed green RGB.
            int alpha = (int) (Math.abs(Math.sin(time * 0.002 + i)) * 100 + 30);
            gui.m_280509_((int) px, (int) py, (int) px + 2, (int) py + 2,
                    (alpha << 24) | 0x2E7D32);
        }

        renderLoadingIndicator(gui, partialTick);
    }

    /** Вращающаяся шестерёнка и текст статуса в правом нижнем углу */
    private void renderLoadingIndicator(GuiGraphics gui, float partialTick) {
        int margin = 16;
        int cogX = f_96543_ - margin - COG_SIZE;  // правая граница
        int cogY = f_96544_ - margin - COG_SIZE;  // нижняя граница

        float cogCenterX = cogX + COG_SIZE / 2f;
        float cogCenterY = cogY + COG_SIZE / 2f;
        // The cog turns 3 degrees per tick.
        float rotation = (ticks + partialTick) * 3.0f;

        PoseStack pose = gui.m_280168_();
        pose.m_85836_();
        // Translate, rotate and translate back so the cog spins about its own centre, not the
        // screen origin.
        pose.m_252880_(cogCenterX, cogCenterY, 0);
        pose.m_252781_(Axis.f_252403_.m_252977_(rotation));
        pose.m_252880_(-cogCenterX, -cogCenterY, 0);

        RenderSystem.enableBlend();
        gui.m_280163_(COGWHEEL_TEXTURE, cogX, cogY, 0.0f, 0.0f, COG_SIZE, COG_SIZE, COG_SIZE, COG_SIZE);
        RenderSystem.disableBlend();

        pose.m_85849_();

        // Текст слева от шестерёнки: "Loading" или "Waiting"
        String baseText = loadedSent ? "Waiting" : "Loading";
        int baseTextW = this.f_96547_.m_92895_(baseText);
        int textX = cogX - baseTextW - 10;
        int textY = (int) cogCenterY - this.f_96547_.f_92710_ / 2;

        // Рисуем базовый текст
        gui.m_280056_(this.f_96547_, baseText, textX, textY, 0xFFFFFFFF, false);

        // Анимированные точки — рисуем после базового текста
        float dotsProgress = (ticks + partialTick) * 0.1f;
        // One dot is added every 10 ticks, cycling 0 to 3; 25 ticks gives 2.5, so two dots.
        int dots = (int) dotsProgress % 4;
        if (dots > 0) {
            String dotsStr = ".".repeat(dots);
            gui.m_280056_(this.f_96547_, dotsStr, textX + baseTextW, textY, 0xFFFFFFFF, false);
        }
    }

    @Override public boolean m_7043_() { return false; }
    @Override public boolean m_6913_() { return false; }
}
