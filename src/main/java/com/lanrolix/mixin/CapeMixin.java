/*
 * Replaces the cape texture for a few hard-coded profile names before the original getter runs;
 * all other players fall through to the normal lookup.
 */
package com.lanrolix.mixin;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractClientPlayer.class)
public abstract class CapeMixin {
    
    /**
     * Setting no return value lets the original method run unchanged.
     */
    @Inject(method = "getCloakTextureLocation", at = @At("HEAD"), cancellable = true)
    private void lanrolix$assignDevCape(CallbackInfoReturnable<ResourceLocation> cir) {
        AbstractClientPlayer player = (AbstractClientPlayer) (Object) this;
        String name = player.m_36316_().getName();
        
        // These first two names are matched case-sensitively and share one texture.
        if ("Dev".equals(name) || "sample_user".equals(name)) {
            cir.setReturnValue(new ResourceLocation("lanrolix", "textures/entity/pancake_cape.png"));
        } else if ("other_user1".equalsIgnoreCase(name)) {
            // Only this name is matched ignoring case, so any capitalization of it gets its own
            // cape.
            cir.setReturnValue(new ResourceLocation("lanrolix", "textures/entity/other_user1_cape.png"));
        }
    }
}
