/*
 * Editor screen that holds the scene being built, a current tick, a timeline widget and two
 * buttons. The widget moves the tick through setCurrentTick and reads it back to draw the
 * playhead. The buttons hand the same scene and tick to the keyframe recorder and to the JSON
 * exporter.
 */
package com.lanrolix.cinematic.client.gui;

import com.lanrolix.cinematic.client.editor.CameraRecordingManager;
import com.lanrolix.cinematic.client.editor.SceneExporter;
import com.lanrolix.cinematic.core.Scene;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CinematicEditorScreen extends Screen {

    private Scene activeScene;
    private int currentTick = 0;
    private TimelineTrackWidget timelineWidget;

    public CinematicEditorScreen() {
        super(Component.m_237113_("Cinematic Editor"));
        this.activeScene = new Scene();
        // Set here because setCurrentTick and the timeline both scale against this duration.
        this.activeScene.setDuration(400);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int timelineHeight = 50;
        // Places the 50-pixel track 60 below f_96544_, for example at 180 when that is 240, and 10
        // in from each side of f_96543_.
        int timelineY = this.f_96544_ - timelineHeight - 10;
        this.timelineWidget = new TimelineTrackWidget(10, timelineY, this.f_96543_ - 20, timelineHeight, activeScene, this);
        this.m_142416_(timelineWidget);

        this.m_142416_(Button.m_253074_(Component.m_237113_("Add Keyframe"), btn -> {
            CameraRecordingManager.captureKeyframeAt(activeScene, currentTick);
        }).m_252987_(10, 10, 100, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Export JSON"), btn -> {
            SceneExporter.exportScene(activeScene);
        }).m_252987_(120, 10, 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.m_280056_(this.f_96547_, "Editor Mode - Target Tick: " + currentTick, this.f_96543_ / 2 - 50, 15, 0xFFFFFF, false);
    }

    public void setCurrentTick(int tick) {
        // Clamps to 0..duration, so with duration 400 a request of 450 becomes 400 and -5 becomes
        // 0.
        this.currentTick = Math.max(0, Math.min(tick, activeScene.getDuration()));
    }

    public int getCurrentTick() { return currentTick; }

    @Override
    public boolean m_7043_() { return false; }
}
