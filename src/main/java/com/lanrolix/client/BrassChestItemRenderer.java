/*
 * Draws the brass chest as an item with the same BrassChestModel and brass texture as the block
 * renderer, but always with the lid at openness 0. The model is baked in m_6213_ whenever
 * resources reload, and lazily in m_108829_ if a render comes first, so the render path never uses
 * a null model.
 */
package com.lanrolix.client;

import com.lanrolix.client.model.BrassChestModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class BrassChestItemRenderer extends BlockEntityWithoutLevelRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("lanrolix", "textures/entity/chest/brass.png");
    private BrassChestModel model;

    public BrassChestItemRenderer() {
        // The second argument comes from the same m_167973_ source that m_6213_ later uses to bake
        // the model.
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_6213_(ResourceManager resourceManager) {
        // This method is called when resources are reloaded, including models.
        // We need to initialize our model here, where EntityModels is available.
        EntityModelSet modelSet = Minecraft.m_91087_().m_167973_();
        // Replaces the model on every reload, so a model baked earlier, including one made by the
        // render fallback, is discarded.
        this.model = new BrassChestModel(modelSet.m_171103_(BrassChestModel.LAYER_LOCATION));
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext mode, PoseStack poseStack, 
                          MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Fallback: if the model wasn't initialized by a reload yet, create it now.
        if (this.model == null) {
             EntityModelSet modelSet = Minecraft.m_91087_().m_167973_();
             this.model = new BrassChestModel(modelSet.m_171103_(BrassChestModel.LAYER_LOCATION));
        }

        // Paired with the m_85836_ call at the end of this method so the model render does not
        // leave changes on the caller's pose stack.
        poseStack.m_85836_();
        
        // A value of 0 gives the closed-lid pose, the same value the block renderer passes while
        // OPEN is false.
        model.setupAnim(0F);
        // Uses the same texture path as the block renderer, so the item and the placed block share
        // one look.
        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110452_(TEXTURE));
        model.render(poseStack, vertexConsumer, packedLight, packedOverlay);
        poseStack.m_85849_();
    }
}
