// Stand-in for Minecraft's EntityDimensions (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

public class EntityDimensions {
    public final float f_20377_, f_20378_;
    public final boolean f_20379_;
    public EntityDimensions(float width, float height, boolean fixed) { f_20377_ = width; f_20378_ = height; f_20379_ = fixed; }
    public static EntityDimensions m_20398_(float w, float h) { return new EntityDimensions(w, h, false); }
    public static EntityDimensions m_20395_(float w, float h) { return new EntityDimensions(w, h, true); }
    public EntityDimensions m_20388_(float f) { return f_20379_ || f == 1f ? this : m_20398_(f_20377_ * f, f_20378_ * f); }
    public AABB m_20393_(double x, double y, double z) {
        float w = f_20377_ / 2f;
        return new AABB(x - w, y, z - w, x + w, y + f_20378_, z + w);
    }
    @Override public String toString() { return "EntityDimensions w=" + f_20377_ + ", h=" + f_20378_ + ", fixed=" + f_20379_; }
}
