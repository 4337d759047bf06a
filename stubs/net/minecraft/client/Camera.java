// Stand-in for Minecraft's Camera (not served by a registry): only the members this mod calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;

    public Vec3 m_90583_() { return position; }

    protected void setPosition(double x, double y, double z) { this.position = new Vec3(x, y, z); }
}
