/*
 * At the start of each finalizeExplosion call, hands the explosion's world and the result of
 * method_8346 to DevilFrogportProtectionHandler.filterProtectedBlocks. Whatever the handler does
 * with that list therefore happens before the rest of the method runs.
 */
package com.lanrolix.mixin;

import com.lanrolix.events.DevilFrogportProtectionHandler;

import net.minecraft.class_1927;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1927.class)
public class ExplosionMixin {

    /**
     * The target's own world field, shadowed so it can be passed to the handler.
     */
    @Shadow
    @Final
    private class_1937 field_9187;

    @Inject(method = "finalizeExplosion", at = @At("HEAD"))
    private void lanrolix$filterProtectedBlocks(boolean spawnParticles, CallbackInfo ci) {
        // The cast through Object lets the mixin call the target class's methods on itself.
        class_1927 self = (class_1927) (Object) this;
        DevilFrogportProtectionHandler.filterProtectedBlocks(field_9187, self.method_8346());
    }
}
