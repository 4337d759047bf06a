/*
 * Changes a Create train's speed limits and fuel use, based on TrainAccelerationHelper lookups by
 * the train's id. Max speed, turn speed and acceleration are hooked at return and scaled only when
 * the helper's multiplier is above 1.0. Fuel burning is hooked at its start and skipped entirely
 * when the helper reports a free-energy block for this train. Each hook queries the helper again
 * on every call, so any change in the helper takes effect on the next call.
 */
package com.lanrolix.mixin;

import com.lanrolix.integration.train.TrainAccelerationHelper;
import com.simibubi.create.content.trains.entity.Train;

import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Train.class, remap = false)
public abstract class TrainMixin {

    @Shadow
    public UUID id;

    @Shadow
    public int fuelTicks;

    @Shadow
    public double speed;

    /**
     * A multiplier of 1.0 or less leaves the original value untouched, so this hook can never slow
     * a train below its normal top speed.
     */
    @Inject(method = "maxSpeed", at = @At("RETURN"), cancellable = true)
    private void modifyMaxSpeed(CallbackInfoReturnable<Float> cir) {
        float originalSpeed = cir.getReturnValue();

        float multiplier = TrainAccelerationHelper.getSpeedMultiplier(this.id);

        // For example, a base max speed of 1.2 with a multiplier of 1.5 returns 1.8.
        if (multiplier > 1.0f) {
            cir.setReturnValue(originalSpeed * multiplier);
        }
    }

    @Inject(method = "burnFuel", at = @At("HEAD"), cancellable = true)
    private void skipFuelBurn(CallbackInfo ci) {
        // Cancelling at HEAD skips the original fuel logic. Topping fuelTicks up to at least 200
        // keeps the train counted as fuelled; a larger stored value is kept as is.
        if (TrainAccelerationHelper.hasFreeEnergyBlock(this.id)) {
            this.fuelTicks = Math.max(this.fuelTicks, 200);

            ci.cancel();
        }
    }

    @Inject(method = "maxTurnSpeed", at = @At("RETURN"), cancellable = true)
    private void modifyMaxTurnSpeed(CallbackInfoReturnable<Float> cir) {
        float multiplier = TrainAccelerationHelper.getSpeedMultiplier(this.id);

        if (multiplier > 1.0f) {
            // Apply half of the speed boost to the turn speed
            float turnMultiplier = 1.0f + ((multiplier - 1.0f) * 0.5f);
            cir.setReturnValue(cir.getReturnValue() * turnMultiplier);
        }
    }

    /**
     * Unlike turn speed, acceleration is scaled by the full multiplier.
     */
    @Inject(method = "acceleration", at = @At("RETURN"), cancellable = true)
    private void modifyAcceleration(CallbackInfoReturnable<Float> cir) {
        float multiplier = TrainAccelerationHelper.getSpeedMultiplier(this.id);

        if (multiplier > 1.0f) {
            // Increase the base acceleration force to make the "ramp up" faster
            cir.setReturnValue(cir.getReturnValue() * multiplier);
        }
    }
}
