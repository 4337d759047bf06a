/*
 * Draws the wand entity by turning the pose to its interpolated yaw, a reduced share of its pitch
 * and a tumbling Z-axis spin, then rendering a baked block model looked up by resource location.
 * All transforms sit between a matching pair of pose-stack calls, so the orientation is undone
 * before the particle step and the superclass call. While the wand is flying or returning, each
 * rendered frame also adds one purple dust particle near its position.
 */
package com.lanrolix.client;

import com.lanrolix.entity.MaestroWandEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.model.data.ModelData;

import org.joml.Vector3f;

public class MaestroWandRenderer extends EntityRenderer<MaestroWandEntity> {

    private static final ResourceLocation WAND_TEXTURE =
        new ResourceLocation("lanrolix", "textures/block/maestro_frogport_wand.png");

    // Trail particle — purple dust
    private static final DustParticleOptions TRAIL_PARTICLE =
        new DustParticleOptions(new Vector3f(0.6F, 0.3F, 0.9F), 1.0F);

    public MaestroWandRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(MaestroWandEntity entity) {
        return WAND_TEXTURE;
    }

    @Override
    public void m_7392_(MaestroWandEntity entity, float entityYaw, float partialTick,
                         PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        // Turn to the entity's interpolated yaw
        float yaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));

        // Tilt by a fraction of the entity's interpolated pitch
        float pitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());
        // Scaling by 0.3 keeps the tilt small: a pitch of 30 degrees tilts the model only 9
        // degrees.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch * 0.3F));

        // Spin on Z axis — like a boomerang tumbling through the air
        // Interpolate between prev and current frame for smooth rotation
        float spin = Mth.m_14189_(partialTick, entity.prevSpinAngle, entity.spinAngle);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(spin)); // Z axis roll

        // The translation comes after the rotations, so the half-block shift happens in the
        // rotated frame. This puts the middle of a 0..1 model on the rotation axes in X and Z,
        // while Y stays at the model's base.
        poseStack.m_85837_(-0.5, 0, -0.5); // center the model

        // Render the baked wand model
        Minecraft mc = Minecraft.m_91087_();
        BakedModel model = mc.m_91304_().getModel(new ResourceLocation("lanrolix", "block/maestro_frogport/wand"));
        // A white tint (1, 1, 1) leaves the model's texture colours unchanged; the incoming packed
        // light is used with no overlay, and one render type serves both the buffer and the model
        // call.
        mc.m_91289_().m_110937_().renderModel(
            poseStack.m_85850_(),
            buffer.m_6299_(RenderType.m_110463_()),
            null,
            model,
            1.0F, 1.0F, 1.0F,
            packedLight,
            OverlayTexture.f_118083_,
            ModelData.EMPTY,
            RenderType.m_110463_()
        );

        poseStack.m_85849_();

        // Spawn trail particles
        MaestroWandEntity.WandState state = entity.getWandState();
        // Only the FLYING and RETURN states leave a trail. Because this runs per rendered frame,
        // the particle rate follows the frame rate.
        if (state == MaestroWandEntity.WandState.FLYING || state == MaestroWandEntity.WandState.RETURN) {
            Vec3 pos = entity.m_20182_();
            // Each particle lands up to 0.15 blocks either way on every axis from the entity
            // position, with zero velocity.
            entity.m_9236_().m_7106_(TRAIL_PARTICLE,
                pos.f_82479_ + (Math.random() - 0.5) * 0.3,
                pos.f_82480_ + (Math.random() - 0.5) * 0.3,
                pos.f_82481_ + (Math.random() - 0.5) * 0.3,
                0, 0, 0);
        }

        // Called after the pose is restored, so anything the superclass draws uses the
        // untransformed pose.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}
