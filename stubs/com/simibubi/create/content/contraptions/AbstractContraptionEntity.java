// Stand-in for Create's AbstractContraptionEntity (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.contraptions;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// Entity carrying a contraption; local positions turn about the block centre by the yaw, then move to the entity.
public abstract class AbstractContraptionEntity extends Entity {
    protected Contraption contraption;
    public float yaw, prevYaw;

    public AbstractContraptionEntity(EntityType<?> type, Level level) { super(type, level); }

    public Contraption getContraption() { return contraption; }

    public void setContraption(Contraption contraption) { this.contraption = contraption; }

    public boolean isRemoved() { return m_213877_(); }

    public Vec3 getAnchorVec(float partialTicks) {
        return new Vec3(lerp(partialTicks, f_19854_, m_20185_()), lerp(partialTicks, f_19855_, m_20186_()), lerp(partialTicks, f_19856_, m_20189_()));
    }

    /**
     * This turns by yaw alone, while in Create each contraption type applies its own rotation,
     * some on other axes too.
     */
    public Vec3 toGlobalVector(Vec3 localVec, float partialTicks) {
        Vec3 center = VecHelper.getCenterOf(BlockPos.f_121853_);
        Vec3 rotated = VecHelper.rotateY(localVec.m_82546_(center), (float) lerp(partialTicks, prevYaw, yaw)).m_82549_(center);
        return rotated.m_82549_(getAnchorVec(partialTicks));
    }

    private static double lerp(float t, double a, double b) { return a + (b - a) * t; }

    protected void m_8097_() {}

    protected void m_7378_(CompoundTag tag) { yaw = prevYaw = tag.m_128457_("Yaw"); }

    protected void m_7380_(CompoundTag tag) { tag.m_128350_("Yaw", yaw); }
}
