// Stand-in for Minecraft's EntityRenderDispatcher (not served by a registry): only the members this mod calls.
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    // Turns a flat label to face the camera; the host sets it from the camera.
    public final Quaternionf cameraOrientation = new Quaternionf();

    public Quaternionf m_253208_() { return cameraOrientation; }
}
