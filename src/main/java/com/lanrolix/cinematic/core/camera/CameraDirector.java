package com.lanrolix.cinematic.core.camera;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only singleton; the static event handlers read its camera state every frame.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "lanrolix", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class CameraDirector {
    private static final CameraDirector INSTANCE = new CameraDirector();
    
    private boolean active = false;
    private ResourceLocation currentSceneId;
    private int currentTick = 0;
    
    // Camera values applied while active
    private float camX, camY, camZ;
    private float camPitch, camYaw, camRoll;
    private float camFov;

    public static CameraDirector getInstance() {
        return INSTANCE;
    }

    public void startRendering(ResourceLocation sceneId) {
        this.active = true;
        this.currentSceneId = sceneId;
        this.currentTick = 0;
        
        // Initialize camera values to the player's eye position and rotation
        if (Minecraft.m_91087_().f_91074_ != null) {
            camX = (float)Minecraft.m_91087_().f_91074_.m_20185_();
            // 1.62 is added to the feet height to start the camera at a standing player's eye
            // level.
            camY = (float)Minecraft.m_91087_().f_91074_.m_20186_() + 1.62f;
            camZ = (float)Minecraft.m_91087_().f_91074_.m_20189_();
            camPitch = Minecraft.m_91087_().f_91074_.m_146909_();
            camYaw = Minecraft.m_91087_().f_91074_.m_146908_();
        }
    }

    /**
     * Only the active flag and scene id are reset; the tick counter and camera values stay until
     * the next start.
     */
    public void stopRendering() {
        this.active = false;
        this.currentSceneId = null;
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
        
        currentTick++;
    }

    @SubscribeEvent
    public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
        // Roll is applied too, and stays 0 unless it is set elsewhere.
        if (INSTANCE.active) {
            event.setPitch(INSTANCE.camPitch);
            event.setYaw(INSTANCE.camYaw);
            event.setRoll(INSTANCE.camRoll);
        }
    }

    @SubscribeEvent
    public static void onFovModify(ViewportEvent.ComputeFov event) {
        // An FOV of 0 or less leaves the game's own FOV in place, so 0 works as "unset".
        if (INSTANCE.active && INSTANCE.camFov > 0) {
            event.setFOV(INSTANCE.camFov);
        }
    }
}
