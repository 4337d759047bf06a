// Stand-in for Minecraft's Camera (not served by a registry): only the members this mod calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;

    public Vec3 m_90583_() { return position; }

    // setup: a first-person camera sits at the entity's eyes
    public void m_90575_(net.minecraft.world.level.BlockGetter level, net.minecraft.world.entity.Entity entity, boolean detached, boolean mirrored, float partialTick) {
        // Ignores detached and partialTick, unlike Minecraft.
        setPosition(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
    }

    protected void setPosition(double x, double y, double z) { this.position = new Vec3(x, y, z); }
}
