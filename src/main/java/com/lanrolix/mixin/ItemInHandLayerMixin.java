/*
 * Tilts the item in the right hand during a dungeon intro spin by rotating the pose stack just
 * before the held-item renderer draws it. For the local player, the angle comes straight from
 * DungeonIntroHandler while its intro is active with weapon type 3. For any other entity, the
 * angle is rebuilt from that entity's remote intro state plus the partial tick, so the spin stays
 * smooth between ticks. The rotation stays on the pose stack that the following renderItem call
 * uses.
 */
package com.lanrolix.mixin;

import com.lanrolix.client.DungeonIntroHandler;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandLayer.class)
public class ItemInHandLayerMixin {

    // Hooks into the specific method call that renders an item in the Hand.
    @Inject(method = "renderArmWithItem",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/ItemInHandRenderer;renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V"))
    private void lanrolix$onRenderItemInHand(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, HumanoidArm arm, PoseStack poseStack, MultiBufferSource buffer, int packedLight, org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // Only right-arm items spin; left-hand items render unchanged.
        if (arm != HumanoidArm.RIGHT) return;

        // Zero means no rotation, so any path that never sets it leaves the item as normal.
        float spinAngle = 0.0f;

        if (entity == Minecraft.m_91087_().f_91074_) {
            if (DungeonIntroHandler.isActive() && DungeonIntroHandler.currentWeaponType == 3) {
                spinAngle = DungeonIntroHandler.getItemSpinAngle();
            }
        } else {
            // The lookup uses the entity's numeric id; a null result means no intro is tracked for
            // it.
            DungeonIntroHandler.IntroState remote = DungeonIntroHandler.getRemoteIntro(entity.m_19879_());
            if (remote != null && remote.weaponType == 3 && remote.introMode == 0) {
                float pTicks = Minecraft.m_91087_().m_91296_();
                // Progress is (ticks + partial tick) / totalDuration, clamped to 0..1; for
                // example, ticks 50, partial 0.5 and duration 100 give 0.505.
                float progress = Mth.m_14036_((remote.ticks + pTicks) / remote.totalDuration, 0f, 1f);

                float spinStart = 0.46f;
                float spinEnd   = 0.54f;
                // Maps the window 0.46..0.54 onto 0..1; progress 0.505 gives 0.045 / 0.08 =
                // 0.5625.
                float spinP = Mth.m_14036_((progress - spinStart) / (spinEnd - spinStart), 0f, 1f);

                // Before the window spinP is 0 and nothing rotates; after it spinP is 1, a full
                // turn that looks the same as no turn.
                if (spinP > 0f) {
                    // This is a smoothstep ease; 0.5625 gives about 0.593, so the angle is about
                    // 3.73 radians.
                    float spinEase = spinP * spinP * (3.0f - 2.0f * spinP);
                    spinAngle = 6.2831855f * spinEase;
                }
            }
        }

        if (spinAngle != 0f) {
            // Rotate the PoseStack before the item is drawn
            poseStack.m_252781_(Axis.f_252529_.m_252961_(spinAngle));
        }
    }
}
