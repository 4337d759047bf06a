/*
 * On the side selected by f_46443_, lets OverrideManager supply block states for positions it
 * holds, in place of the stored ones. Positions without an override read normally.
 */
package com.lanrolix.mixin;

import com.lanrolix.cinematic.client.OverrideManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public class CinematicLevelMixin {
    
    @Inject(method = "getBlockState", at = @At("HEAD"), cancellable = true)
    private void cinematicGetBlockState(BlockPos pos, CallbackInfoReturnable<BlockState> cir) {
        Level level = (Level) (Object) this;
        // When f_46443_ is false, no override is looked up and the original method runs.
        if (!level.f_46443_) {
            return;
        }
        
        // hasOverride is checked first, so positions without an entry keep the normal result.
        if (OverrideManager.getInstance().hasOverride(pos)) {
            BlockState override = OverrideManager.getInstance().getOverride(pos);
            // Setting the return value skips the original lookup for this position only.
            cir.setReturnValue(override);
        }
    }
}
