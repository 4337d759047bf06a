/*
 * Runs the shared frog pass for the lower frog, then calls renderFrog a second time for the upper
 * one, fed from the block entity's second set of animation values.
 */
package com.lanrolix.block.frogport;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * The lower frog as the Lanrolix frogport, and the small upper frog 0.625 blocks above it with its
 * own target yaw and animations.
 */
public class DoubleFrogportRenderer extends LanrolixFrogportRenderer {

    public DoubleFrogportRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(FrogportBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        super.renderSafe(be, partialTicks, ms, buffer, light, overlay);
        if (!(be instanceof DoubleFrogportBlockEntity dbe)) return;
        // The upper frog reuses the lower frog's goggles flag but has its own yaw and progress
        // values. The 0.625 offset is applied as a translate before each mini part turns about the
        // block centre.
        renderFrog(be.m_58900_(), dbe.getUpperYaw(), dbe.animationProgress2.getValue(partialTicks),
                dbe.anticipationProgress2.getValue(partialTicks), dbe.manualOpenAnimationProgress2.getValue(partialTicks),
                be.goggles, .625f, LanrolixPartialModels.BODY_MINI, LanrolixPartialModels.HEAD_MINI,
                LanrolixPartialModels.HEAD_GOGGLES_MINI, LanrolixPartialModels.TONGUE_MINI, ms, buffer, light);
    }
}
