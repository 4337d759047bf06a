/*
 * Builds on the shared frogport renderer: the parent pass draws body, head and tongue from the
 * devil models, and a second pass adds the scythe part.
 */
package com.lanrolix.block.frogport;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * The Devil frog and its scythe, swung to the scythe angle.
 */
public class DevilFrogportRenderer extends LanrolixFrogportRenderer {

    public DevilFrogportRenderer(BlockEntityRendererProvider.Context context) {
        super(context, LanrolixPartialModels.DEVIL_BODY, LanrolixPartialModels.DEVIL_HEAD,
                LanrolixPartialModels.DEVIL_HEAD_GOGGLES, LanrolixPartialModels.DEVIL_TONGUE);
    }

    @Override
    protected void renderSafe(FrogportBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        super.renderSafe(be, partialTicks, ms, buffer, light, overlay);
        // The scythe is turned by the frog's yaw, then about Z by scytheAngle blended for this
        // frame, at no height offset. Nothing extra is drawn if the entity is not a
        // DevilFrogportBlockEntity.
        if (be instanceof DevilFrogportBlockEntity devil)
            renderPart(LanrolixPartialModels.DEVIL_SCYTHE, be.m_58900_(), be.getYaw(), devil.scytheAngle.getValue(partialTicks), 0,
                    ms, buffer, light);
    }
}
