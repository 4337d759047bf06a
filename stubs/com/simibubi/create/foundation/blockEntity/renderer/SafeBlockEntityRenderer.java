// Stand-in for Create's SafeBlockEntityRenderer (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.blockEntity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

// Skips block entities that are gone before calling renderSafe; nothing is drawn.
public abstract class SafeBlockEntityRenderer<T extends BlockEntity> implements BlockEntityRenderer<T> {
    public final void m_6922_(T be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        // Create also skips a block entity whose block has turned to air.
        if (be == null || be.m_58904_() == null) return;
        renderSafe(be, partialTicks, ms, buffer, light, overlay);
    }

    protected void renderSafe(T be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {}
}
