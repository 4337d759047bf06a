// Stand-in for Create's CustomRenderedItemModelRenderer (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.item.render;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

// The item renderer hands the item here (through SimpleCustomRenderer); the item's model is the one the item renderer draws.
public abstract class CustomRenderedItemModelRenderer extends BlockEntityWithoutLevelRenderer {
    public CustomRenderedItemModelRenderer() { super(null, null); }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext transformType, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        // The model here comes from a call that never looks at the stack, unlike Create, which
        // wraps the stack's own baked model.
        render(stack, new CustomRenderedItemModel(Minecraft.m_91087_().m_91304_().m_119409_()), PartialItemModelRenderer.of(stack), transformType, ms, buffer, light, overlay);
    }

    protected abstract void render(ItemStack stack, CustomRenderedItemModel model, PartialItemModelRenderer renderer,
                                   ItemDisplayContext transformType, PoseStack ms, MultiBufferSource buffer, int light, int overlay);
}
