/*
 * Draws RenoEntity with a player-shaped model, taking the skin from the entity's variant and
 * showing held items through an item-in-hand layer. Each frame, before delegating to MobRenderer,
 * it sets both arm poses from the items held and scales the whole body down slightly.
 */
package com.lanrolix.client;

import com.lanrolix.entity.RenoEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class RenoEntityRenderer extends MobRenderer<RenoEntity, RenoPlayerModel> {

    public RenoEntityRenderer(EntityRendererProvider.Context context) {
        // Uses the non-slim player model. The 0.5F is MobRenderer's shadow radius.
        super(context, new RenoPlayerModel(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(RenoEntity entity) {
        // Skin comes from the variant, so entities of different variants share this renderer but
        // not their texture.
        return entity.getVariant().getTexture();
    }

    @Override
    public void m_7392_(RenoEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {

        // One model instance serves every RenoEntity, so both arm poses are reset each frame;
        // otherwise one entity's pose would carry over to the next one drawn.
        this.m_7200_().f_102816_ = HumanoidModel.ArmPose.EMPTY;
        this.m_7200_().f_102815_ = HumanoidModel.ArmPose.EMPTY;

        ItemStack mainHand = entity.m_21205_();
        ItemStack offHand = entity.m_21206_();

        if (!mainHand.m_41619_()) {
            this.m_7200_().f_102816_ = HumanoidModel.ArmPose.ITEM;
            // Items whose description id contains "potato_cannon", or that are Items.f_42717_, get
            // the two-handed CROSSBOW_HOLD pose instead of ITEM.
            if (mainHand.m_41720_().m_5524_().contains("potato_cannon") || mainHand.m_150930_(Items.f_42717_)) {
                this.m_7200_().f_102816_ = HumanoidModel.ArmPose.CROSSBOW_HOLD;
            }
        }

        if (!offHand.m_41619_()) {
            this.m_7200_().f_102815_ = HumanoidModel.ArmPose.ITEM;
            // The off hand switches to BLOCK only while m_6117_() is true and m_7655_() reports
            // the off hand.
            if (entity.m_6117_() && entity.m_7655_() == InteractionHand.OFF_HAND) {
                this.m_7200_().f_102815_ = HumanoidModel.ArmPose.BLOCK;
            }
        }

        poseStack.m_85836_();
        // Scales by 0.9375 (15/16) on every axis. The push/pop around the super call keeps the
        // scale from affecting other renders.
        poseStack.m_85841_(0.9375f, 0.9375f, 0.9375f);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        poseStack.m_85849_();
    }

    @Override
    protected boolean m_6512_(RenoEntity entity) {
        // Returns true for every entity, whatever its state.
        return true;
    }
}
