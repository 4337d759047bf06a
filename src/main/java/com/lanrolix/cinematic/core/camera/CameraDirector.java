/*
 * Drives the client camera during a cinematic. startRendering begins at the player's own position
 * and rotation. tick counts up and stops at the scene's duration, and follow installs a keyframe
 * track timed from the current tick. Two viewport handlers recompute the pose from that track at
 * the frame's partial tick, then force position, angles and field of view. All of this state sits
 * on one static instance that the handlers read; stopping also clears block overrides.
 */
package com.lanrolix.cinematic.core.camera;

import com.lanrolix.cinematic.client.OverrideManager;
import com.lanrolix.cinematic.core.event.CameraMoveEvent;
import com.lanrolix.mixin.CameraAccessor;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "lanrolix", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class CameraDirector {
    private static final CameraDirector INSTANCE = new CameraDirector();
    
    private boolean active = false;
    private ResourceLocation currentSceneId;
    /**
     * Can be overwritten from outside through setCurrentTick, which moves the track position along
     * with it.
     */
    private int currentTick = 0;
    private int duration;
    // Keyframes of the last camera_move event, timed from the tick it arrived at.
    private List<CameraKeyframe> keyframes = List.of();
    /**
     * Value of currentTick when the current track was installed; keyframe times count from here.
     */
    private int trackStart;
    
    // Camera values applied while active
    private float camX, camY, camZ;
    private float camPitch, camYaw, camRoll;
    /**
     * 0 means no field of view was set, and onFovModify then leaves the game's value alone.
     */
    private float camFov;

    public static CameraDirector getInstance() {
        return INSTANCE;
    }

    public void startRendering(ResourceLocation sceneId, int duration) {
        this.active = true;
        this.currentSceneId = sceneId;
        this.currentTick = 0;
        this.duration = duration;
        this.keyframes = List.of();
        this.camFov = 0;
        
        // Initialize camera values to the player's eye position and rotation
        if (Minecraft.m_91087_().f_91074_ != null) {
            camX = (float)Minecraft.m_91087_().f_91074_.m_20185_();
            camY = (float)Minecraft.m_91087_().f_91074_.m_20186_() + 1.62f;
            camZ = (float)Minecraft.m_91087_().f_91074_.m_20189_();
            camPitch = Minecraft.m_91087_().f_91074_.m_146909_();
            camYaw = Minecraft.m_91087_().f_91074_.m_146908_();
        }
    }

    public void stopRendering() {
        this.active = false;
        this.currentSceneId = null;
        // The scene's fake and hidden blocks end with it.
        OverrideManager.getInstance().clearOverrides();
    }

    public boolean isActive() {
        return active;
    }

    public int getCurrentTick() {
        return currentTick;
    }

    public void setCurrentTick(int currentTick) {
        this.currentTick = currentTick;
    }

    public void tick() {
        if (!active) return;
        // The scene ends here as on the server; sync packets keep both counters in step.
        if (++currentTick >= duration) stopRendering();
    }

    public void follow(CameraMoveEvent move) {
        // Replaces any earlier track; the list is kept as given.
        this.keyframes = move.getKeyframes();
        this.trackStart = currentTick;
    }

    /**
     * Places the camera on the keyframe track; between two keyframes it moves with the easing of
     * the earlier one, before the first and after the last it holds still.
     */
    private void pose(float partialTick) {
        if (keyframes.isEmpty()) return;
        // Track time including the frame fraction. Example: with keyframes at 0 (linear) and 40,
        // 10 ticks after follow and partial 0.5, t is 10.5 and p is 10.5/40, about 0.26.
        float t = currentTick - trackStart + partialTick;
        int i = 0;
        while (i + 1 < keyframes.size() && keyframes.get(i + 1).getTime() <= t) i++;
        CameraKeyframe a = keyframes.get(i), b = keyframes.get(Math.min(i + 1, keyframes.size() - 1));
        // Equal times give p = 1, which avoids dividing by zero. Before the first keyframe, the
        // clamp gives 0 and the camera holds on it.
        float p = b.getTime() > a.getTime() ? Mth.m_14036_((t - a.getTime()) / (b.getTime() - a.getTime()), 0, 1) : 1;
        // Unknown easing names fall back to linear. For the ease_in example, p of 0.26 becomes
        // about 0.07.
        p = switch (a.getEasing()) {
            case "ease_in" -> p * p;
            case "ease_out" -> p * (2 - p);
            case "ease_in_out" -> p * p * (3 - 2 * p);
            default -> p;
        };
        camX = Mth.m_14179_(p, a.getPosition().x(), b.getPosition().x());
        camY = Mth.m_14179_(p, a.getPosition().y(), b.getPosition().y());
        camZ = Mth.m_14179_(p, a.getPosition().z(), b.getPosition().z());
        camPitch = Mth.m_14179_(p, a.getRotation().x(), b.getRotation().x());
        camYaw = Mth.m_14179_(p, a.getRotation().y(), b.getRotation().y());
        // Roll is not part of a keyframe and is never changed here.
        camFov = Mth.m_14179_(p, a.getFov(), b.getFov());
    }

    @SubscribeEvent
    public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
        if (INSTANCE.active) {
            // The pose is recomputed for this frame's partial tick before it is applied.
            INSTANCE.pose((float) event.getPartialTick());
            ((CameraAccessor) event.getCamera()).invokeSetPosition(INSTANCE.camX, INSTANCE.camY, INSTANCE.camZ);
            event.setPitch(INSTANCE.camPitch);
            event.setYaw(INSTANCE.camYaw);
            event.setRoll(INSTANCE.camRoll);
        }
    }

    @SubscribeEvent
    public static void onFovModify(ViewportEvent.ComputeFov event) {
        if (!INSTANCE.active) return;
        INSTANCE.pose((float) event.getPartialTick());
        // Skips frames where no track has given a field of view yet.
        if (INSTANCE.camFov > 0) {
            event.setFOV(INSTANCE.camFov);
        }
    }
}
