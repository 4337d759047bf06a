/*
 * Makes the mod's wrench relocate train carriages. When that wrench is used on a carriage
 * contraption, the interaction is passed to TrainRelocator and its answer replaces the original
 * handler's.
 */
package com.lanrolix.mixin;

import com.lanrolix.content.AllItems;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.ContraptionHandlerClient;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;
import com.simibubi.create.content.trains.entity.TrainRelocator;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ContraptionHandlerClient.class, remap = false)
public class ContraptionHandlerClientMixin {

    @Inject(method = "handleSpecialInteractions", at = @At("HEAD"), cancellable = true)
    private static void lanrolix$allowLanrolixWrenchRelocate(
            AbstractContraptionEntity contraptionEntity, Player player, BlockPos localPos,
            Direction side, InteractionHand interactionHand,
            CallbackInfoReturnable<Boolean> cir) {
        
        // Any other item in the interacting hand leaves the original method to run untouched.
        if (!AllItems.LANROLIX_WRENCH.get().equals(
                player.m_21120_(interactionHand).m_41720_())) {
            return;
        }

        // Contraptions that are not carriages fall through to the original handling, even with the
        // wrench.
        if (contraptionEntity instanceof CarriageContraptionEntity car) {
            // The center of the clicked local block is converted to world space through the
            // carriage, with 1 passed as given. It is handed to carriageWrenched along with the
            // carriage.
            boolean result = TrainRelocator.carriageWrenched(
                    car.toGlobalVector(VecHelper.getCenterOf(localPos), 1), car);
            // The relocator's boolean becomes the handler's result and the original method is
            // skipped.
            cir.setReturnValue(result);
        }
    }
}
