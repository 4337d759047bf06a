/*
 * Draws a DevilScytheEntity using the devil frogport's baked scythe model. Inside one push/pop
 * pair the pose is bobbed, turned by yaw and tilted by the strike tilt. The model is then drawn
 * into the buffer for RenderType.m_110463_, and the base renderer runs after the pop.
 */
package com.lanrolix.client;

import com.lanrolix.entity.DevilScytheEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.client.model.data.ModelData;

public class DevilScytheRenderer extends EntityRenderer<DevilScytheEntity> {

    /**
     * Reported as the entity's texture, but the drawing below never uses it; its quads and sprites
     * come from the baked model.
     */
    private static final ResourceLocation SCYTHE_TEXTURE =
        new ResourceLocation("lanrolix", "textures/block/devil_frogport_scythe.png");

    public DevilScytheRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(DevilScytheEntity entity) {
        return SCYTHE_TEXTURE;
    }

    @Override
    public void m_7392_(DevilScytheEntity entity, float entityYaw, float partialTick,
                         PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        // Idle bob, then the entity's interpolated yaw and the strike tilt the entity keeps
        poseStack.m_85837_(0, Mth.m_14031_(entity.bobPhase) * 0.1, 0);
        float yaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        // The tilt uses the same per-frame blend as the yaw, between prevStrikeTilt and
        // strikeTilt. For example, 0 and 30 at partialTick 0.5 give 15.
        float tilt = Mth.m_14179_(partialTick, entity.prevStrikeTilt, entity.strikeTilt);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(tilt));
        // This translate comes after the rotations, so it acts first on the model's vertices. The
        // 0-to-1 block model therefore turns about its own horizontal centre instead of its
        // corner.
        poseStack.m_85837_(-0.5, 0, -0.5); // center the model

        Minecraft mc = Minecraft.m_91087_();
        // The baked model is looked up by resource location on every frame.
        BakedModel model = mc.m_91304_().getModel(new ResourceLocation("lanrolix", "block/devil_frogport/scythe"));
        // A tint of 1, 1, 1 leaves colours unchanged. The null block state and ModelData.EMPTY
        // draw the model without any block context.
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

        // Popping here keeps the bob, turn and tilt out of the base renderer's drawing.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}
