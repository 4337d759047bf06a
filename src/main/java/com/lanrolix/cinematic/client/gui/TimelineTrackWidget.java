/*
 * Draws a horizontal timeline bar with a red playhead and end labels, and turns left clicks and
 * drags into a tick on the parent editor screen. It keeps no tick of its own. Rendering reads the
 * tick from the parent, and mouse input writes it back through the parent's clamping setter,
 * scaled by the shared scene's duration.
 */
package com.lanrolix.cinematic.client.gui;

import com.lanrolix.cinematic.core.Scene;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class TimelineTrackWidget extends AbstractWidget {

    private final Scene scene;
    private final CinematicEditorScreen parent;

    public TimelineTrackWidget(int x, int y, int width, int height, Scene scene, CinematicEditorScreen parent) {
        super(x, y, width, height, Component.m_237113_("Timeline"));
        this.scene = scene;
        this.parent = parent;
    }

    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.m_5711_(), this.m_252907_() + this.m_93694_(), 0xAA000000);
        guiGraphics.m_280637_(this.m_252754_(), this.m_252907_(), this.m_5711_(), this.m_93694_(), 0xFFFFFFFF);

        // The float cast keeps the fraction from truncating to 0; tick 100 of 400 across a
        // 300-wide track puts the playhead 75 pixels in.
        int playheadX = this.m_252754_() + (int) ((float) parent.getCurrentTick() / scene.getDuration() * this.m_5711_());
        guiGraphics.m_280509_(playheadX - 1, this.m_252907_(), playheadX + 1, this.m_252907_() + this.m_93694_(), 0xFFFF0000);

        guiGraphics.m_280056_(Minecraft.m_91087_().f_91062_, "0", this.m_252754_() + 2, this.m_252907_() + this.m_93694_() - 10, 0x888888, false);
        guiGraphics.m_280056_(Minecraft.m_91087_().f_91062_, String.valueOf(scene.getDuration()), this.m_252754_() + this.m_5711_() - 20, this.m_252907_() + this.m_93694_() - 10, 0x888888, false);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 pressed inside the bounds moves the playhead and consumes the event.
        if (this.m_5953_(mouseX, mouseY) && button == 0) {
            updatePlayhead(mouseX);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drags are not bounds-checked here; updatePlayhead clamps instead, so dragging past
        // either end pins the tick to 0 or to the duration.
        if (button == 0) {
            updatePlayhead(mouseX);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    private void updatePlayhead(double mouseX) {
        // Mouse x 160 on a track at x 10 that is 300 wide gives 150, a fraction of 0.5 and, with
        // duration 400, tick 200; the int cast truncates toward zero.
        double relativeX = Math.max(0, Math.min(mouseX - this.m_252754_(), this.m_5711_()));
        double percentage = relativeX / (double) this.m_5711_();
        parent.setCurrentTick((int) (percentage * scene.getDuration()));
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {}
}
