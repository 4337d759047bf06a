/*
 * Extends the player model with procedural motion driven by phase fields on RenoEntity. After the
 * base pose is set, it adds breathing and arm sway when idle, a forward lean when sprinting, and a
 * head bob when moving. It then copies each adjusted part onto its paired part so both layers
 * match.
 */
package com.lanrolix.client;

import com.lanrolix.entity.RenoEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

public class RenoPlayerModel extends PlayerModel<RenoEntity> {

    public RenoPlayerModel(ModelPart root, boolean slim) {
        super(root, slim);
    }

    @Override
    public void m_6973_(
            RenoEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch
    ) {

        // Cleared before the base setup so this value starts each frame from zero on the shared
        // model.
        this.f_102808_.f_104205_ = 0.0F;

        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // A limb swing above 0.01 counts as moving, which filters out tiny residual swing.
        boolean isMoving = limbSwingAmount > 0.01F;
        boolean isSprinting = entity.clientIsSprinting;

        // Subtle breathing + arm idle
        float breathPhase = entity.breathPhase;
        // Idle motion runs only when not moving and f_102817_ is false. The arms sway in opposite
        // directions by up to ±0.03, and the body by up to ±0.006.
        if (!isMoving && !this.f_102817_) {
            this.f_102810_.f_104203_ += Mth.m_14031_(breathPhase) * 0.006F;
            float idleSwing = Mth.m_14031_(entity.armIdlePhase) * 0.03F;
            this.f_102812_.f_104203_ += idleSwing;
            this.f_102811_.f_104203_ -= idleSwing;
        }

        // Forward lean when sprinting
        if (isSprinting && isMoving) {
            // Adds a fixed 0.1 on top of the base pose, applied only while both sprinting and
            // moving.
            this.f_102810_.f_104203_ += 0.1F;
        }

        // Head bob while walking
        if (isMoving) {
            // The bob runs at twice headBobPhase's rate; its amplitude is 0.02 when sprinting and
            // 0.012 when walking.
            float bobIntensity = isSprinting ? 0.02F : 0.012F;
            this.f_102808_.f_104201_ += Mth.m_14031_(entity.headBobPhase * 2.0F) * bobIntensity;
        }

        // Done last so the paired parts receive the offsets added above. Copying earlier would
        // leave them at the base pose.
        f_103378_.m_104315_(this.f_102810_);
        f_103374_.m_104315_(this.f_102812_);
        f_103375_.m_104315_(this.f_102811_);
        f_103376_.m_104315_(this.f_102814_);
        f_103377_.m_104315_(this.f_102813_);
        f_102809_.m_104315_(this.f_102808_);
    }
}
