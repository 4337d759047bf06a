/*
 * Layers the wand on top of the shared frogport pass, which draws the maestro body, head and
 * tongue models.
 */
package com.lanrolix.block.frogport;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * The Maestro frog and its wand, held at the wand angle; the wand is not drawn while it flies as
 * its own entity.
 */
public class MaestroFrogportRenderer extends LanrolixFrogportRenderer {

    public MaestroFrogportRenderer(BlockEntityRendererProvider.Context context) {
        super(context, LanrolixPartialModels.MAESTRO_BODY, LanrolixPartialModels.MAESTRO_HEAD,
                LanrolixPartialModels.MAESTRO_HEAD_GOGGLES, LanrolixPartialModels.MAESTRO_TONGUE);
    }

    @Override
    protected void renderSafe(FrogportBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        super.renderSafe(be, partialTicks, ms, buffer, light, overlay);
        // Drawn only for a MaestroFrogportBlockEntity. The wand turns by the frog's yaw and then
        // about Z by wandAngle blended with partialTicks, at no height offset, so it follows the
        // frog's facing.
        if (be instanceof MaestroFrogportBlockEntity maestro && !maestro.isWandFlying())
            renderPart(LanrolixPartialModels.MAESTRO_WAND, be.m_58900_(), be.getYaw(), maestro.wandAngle.getValue(partialTicks), 0,
                    ms, buffer, light);
    }
}
