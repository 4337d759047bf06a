package com.lanrolix.cinematic.client.editor;

import com.lanrolix.cinematic.core.Scene;
import com.lanrolix.cinematic.core.camera.CameraKeyframe;
import com.lanrolix.cinematic.core.event.CameraMoveEvent;
import com.lanrolix.cinematic.core.event.TimelineEvent;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class CameraRecordingManager {

    /**
     * Grabs the player's current viewpoint and locks it in as a keyframe at the specified tick.
     */
    public static void captureKeyframeAt(Scene activeScene, int currentTick) {
        // Returns without placing anything when no local player exists, such as on the title
        // screen.
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // Build the raw snapshot datapoint of the player's current perspective
        CameraKeyframe kf = new CameraKeyframe();
        // Position comes from the player's eye height rather than the feet, so playback frames the
        // view the editor saw.
        kf.getPosition().set((float) player.m_20185_(), (float) player.m_20188_(), (float) player.m_20189_());
        kf.getRotation().set(player.m_146909_(), player.m_146908_());
        // Field of view is always stored as 70 regardless of the player's current setting.
        kf.setFov(70.0f);
        kf.setEasing("linear");

        // Check if a CAMERA_MOVE track already exists at this precise timeline slot to append to it
        CameraMoveEvent targetEvent = null;
        // Only the first camera event at this exact tick is reused; further camera events at the
        // same tick never receive keyframes from here.
        List<TimelineEvent> events = activeScene.getTimeline().getEventsAtTime(currentTick);
        for (TimelineEvent event : events) {
            if (event instanceof CameraMoveEvent) {
                targetEvent = (CameraMoveEvent) event;
                break;
            }
        }

        // If no camera track exists at this tick, instantiate a fresh event block
        if (targetEvent == null) {
            targetEvent = new CameraMoveEvent();
            targetEvent.setTime(currentTick);
            targetEvent.setMode("spline");
            activeScene.getTimeline().addEvent(targetEvent);
        }

        // Keyframes append in capture order, so repeated captures at one tick stack inside one
        // event.
        targetEvent.getKeyframes().add(kf);

        // Player is read again because it could have become null after the first check.
        if (Minecraft.m_91087_().f_91074_ != null) {
            Minecraft.m_91087_().f_91074_.m_5661_(
                    Component.m_237113_("§a[SceneEditor] Camera Keyframe Placed at Tick " + currentTick),
                    true
            );
        }
    }
}
