package com.lanrolix.mixin;

import com.lanrolix.block.frogport.IMaestroBoosted;
import com.lanrolix.block.frogport.MaestroFrogportBlockEntity;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;

import net.createmod.catnip.animation.LerpedFloat;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Mixin to add Maestro boost tracking and handling to FrogportBlockEntity
@Mixin(value = FrogportBlockEntity.class, remap = false)
public abstract class FrogportBlockEntityMixin implements IMaestroBoosted {
    
    @Shadow
    public LerpedFloat animationProgress;
    
    /**
     * Absolute game tick of boost expiry; 0 means never boosted.
     */
    @Unique
    private long lanrolix$maestroBoostedUntil = 0;
    
    @Override
    public void lanrolix$setMaestroBoosted(long tickUntil) {
        this.lanrolix$maestroBoostedUntil = tickUntil;
    }
    
    @Override
    public boolean lanrolix$isMaestroBoosted() {
        FrogportBlockEntity self = (FrogportBlockEntity) (Object) this;
        if (self.m_58904_() == null) return false;
        return self.m_58904_().m_46467_() < lanrolix$maestroBoostedUntil;
    }
    
    // Inject at the end of startAnimation to apply Maestro boost (skip for Maestro Frogport itself)
    @Inject(method = "startAnimation", at = @At("TAIL"))
    private void lanrolix$boostAnimation(ItemStack box, boolean deposit, CallbackInfo ci) {
        // Skip boost if this frogport IS the Maestro
        if (((Object) this) instanceof MaestroFrogportBlockEntity) return;
        
        // Applied at TAIL so it overrides whatever chase the original startAnimation set.
        if (lanrolix$isMaestroBoosted()) {
            // Drive the animation towards its end at a fixed linear speed
            animationProgress.chase(1.0, 0.3f, LerpedFloat.Chaser.LINEAR);
        }
    }
}
