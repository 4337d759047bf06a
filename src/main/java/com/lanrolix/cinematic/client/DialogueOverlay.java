package com.lanrolix.cinematic.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Singleton shared by the overlay registry, the tick handler and the client engine.
 */
public class DialogueOverlay implements IGuiOverlay {

    private static final DialogueOverlay INSTANCE = new DialogueOverlay();

    public static DialogueOverlay getInstance() {
        return INSTANCE;
    }

    private String currentActor = null;
    private String currentText = null;
    private int visibleTicks = 0;

    /**
     * Called from ClientCinematicEngine when a DialogueEvent starts playing.
     */
    public void playDialogue(String actor, String text, int ticks) {
        // A new line replaces any dialogue still showing and restarts its timer.
        this.currentActor = actor;
        this.currentText = text;
        this.visibleTicks = ticks;
    }

    /**
     * Called from the client tick loop to count down the duration.
     */
    public void tick() {
        // Zero or negative durations skip the countdown, and render shows nothing for them.
        if (this.visibleTicks > 0) {
            this.visibleTicks--;
            // Text is cleared on the tick the count reaches zero; e.g. 40 ticks shows for two
            // seconds at 20 ticks per second.
            if (this.visibleTicks <= 0) {
                this.currentActor = null;
                this.currentText = null;
            }
        }
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight) {
        // Both checks guard render, since the text can be null while ticks remain.
        if (this.visibleTicks <= 0 || this.currentText == null) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        net.minecraft.client.gui.Font loadedFont = mc.f_91062_;

        int fontHeight = 9;
        int boxHeight = 40;
        // Box bottom sits 20 pixels above the screen edge; at height 480 it spans y 420 to 460.
        int yOffset = screenHeight - boxHeight - 20;

        // Draw a semi-transparent background rectangle for the dialogue box
        guiGraphics.m_280509_(screenWidth / 2 - 150, yOffset, screenWidth / 2 + 150, yOffset + boxHeight, 0xAA000000);

        // Render the speaker's name above the text if applicable
        if (this.currentActor != null && !this.currentActor.isEmpty()) {
            // Name line uses orange and the text line below starts one font height plus 2 pixels
            // lower, inside the 300-pixel box.
            guiGraphics.m_280056_(loadedFont, this.currentActor + ":", screenWidth / 2 - 145, yOffset + 5, 0xFFAA00, false);
            guiGraphics.m_280056_(loadedFont, this.currentText, screenWidth / 2 - 145, yOffset + 5 + fontHeight + 2, 0xFFFFFF, false);
        } else {
            // Center the text in the box if no actor name is assigned
            int textWidth = loadedFont.m_92895_(this.currentText);
            // Centered both ways; with box 40 and font 9, the text starts 15 pixels below the box
            // top.
            guiGraphics.m_280056_(loadedFont, this.currentText, screenWidth / 2 - textWidth / 2, yOffset + (boxHeight - fontHeight) / 2, 0xFFFFFF, false);
        }
    }
}
