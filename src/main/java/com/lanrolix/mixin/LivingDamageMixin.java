/*
 * On every actuallyHurt call on a class_1309, notifies IntroTriggerHandler.onDamageTaken when the
 * entity is a class_3222. Other entities are ignored.
 */
package com.lanrolix.mixin;

import com.lanrolix.events.IntroTriggerHandler;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public class LivingDamageMixin {

    /**
     * Injecting at HEAD calls the handler before the hurt logic runs, whatever the amount or
     * source.
     */
    @Inject(method = "actuallyHurt", at = @At("HEAD"))
    private void lanrolix$onDamage(class_1282 source, float amount, CallbackInfo ci) {
        if ((Object) this instanceof class_3222 player) {
            IntroTriggerHandler.onDamageTaken(player);
        }
    }
}
