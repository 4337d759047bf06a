package com.lanrolix.mixin;

import com.lanrolix.client.DungeonIntroHandler;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lays the dungeon intro poses over the vanilla pose of every player model once setupAnim has set it.
 */
@Mixin(PlayerModel.class)
public class PlayerModelMixin {
    /**
     * TAIL, so the intro poses go on after vanilla has set every part; injected earlier, vanilla
     * would overwrite them.
     */
    @Inject(method = "setupAnim", at = @At("TAIL"))
    private void lanrolix$introPose(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        // The cast through Object is needed because the compiler does not see this mixin class as
        // a PlayerModel.
        DungeonIntroHandler.applyIntroAnimations((PlayerModel<?>) (Object) this, entity);
    }
}
