package com.lanrolix.mixin;

import com.lanrolix.block.frogport.DoubleFrogportBlockEntity;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorPackage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin on ChainConveyorBlockEntity to make the upper catch point work on Double Frogport.
 * Intercepts exportToPort and notifyPortToAnticipate to add an independent upper animation.
 */
@Mixin(value = ChainConveyorBlockEntity.class, remap = false)
public abstract class ChainConveyorDeliveryMixin extends BlockEntity {
    
    /**
     * Never called; the constructor exists only so this class compiles against BlockEntity.
     */
    private ChainConveyorDeliveryMixin() {
        super(null, null, null);
    }
    
    /**
     * Intercept exportToPort: if the target is a DoubleFrogportBlockEntity
     * and this chain point matches target2ChainPos, handle with the upper animation.
     */
    @Inject(method = "exportToPort", at = @At("HEAD"), cancellable = true)
    private void lanrolix$routeToUpperFrog(ChainConveyorPackage pkg, BlockPos portRelativePos,
                                              CallbackInfoReturnable<Boolean> cir) {
        BlockPos frogportPos = this.f_58858_.m_121955_(portRelativePos);
        BlockEntity be = this.f_58857_.m_7702_(frogportPos);
        
        // Only Double Frogports get the upper-frog routing; every other port keeps the normal
        // export path.
        if (!(be instanceof DoubleFrogportBlockEntity doubleBe)) return;
        
        // If target2 is not configured, let vanilla handle it (or fail)
        if (doubleBe.target2 == null) return;
        
        // Target positions are stored relative to the frogport, so they are made absolute before
        // comparing with this chain point.
        BlockPos target2ChainPos = doubleBe.m_58899_().m_121955_(doubleBe.target2.relativePos);
        
        // If this chain point is not target2, let vanilla handle it
        if (!target2ChainPos.equals(this.f_58858_)) return;
        
        // Independence check: if target1 is at the same position, only capture if lower animation is in progress
        if (doubleBe.target != null) {
            BlockPos target1ChainPos = doubleBe.m_58899_().m_121955_(doubleBe.target.relativePos);
            // When both targets share one chain point, the lower frog has first claim while idle;
            // the upper frog takes packages only while the lower one is busy.
            if (target1ChainPos.equals(this.f_58858_) && !doubleBe.isAnimationInProgress()) {
                // Target1 is at same position but lower animation not running - let vanilla handle it
                return;
            }
        }
        
        // Check if upper animation is already running
        if (doubleBe.isUpperAnimationInProgress()) {
            // Returning false reports the package as not delivered, so it stays on the chain
            // rather than being dropped.
            cir.setReturnValue(false);
            return;
        }
        
        // Check inventory space
        if (!doubleBe.hasInventorySpaceForCatch()) {
            cir.setReturnValue(false);
            return;
        }
        
        // Start upper animation and report the package as delivered
        doubleBe.startUpperAnimation(pkg.item, false);
        // The package counts as delivered at once; the upper animation carries the item into the
        // inventory afterwards.
        cir.setReturnValue(true);
    }
    
    /**
     * Intercept notifyPortToAnticipate: if the port is a DoubleFrogport
     * and this chain point matches target2ChainPos, send anticipate for the upper animation.
     */
    @Inject(method = "notifyPortToAnticipate", at = @At("HEAD"), cancellable = true)
    private void lanrolix$anticipateUpperFrog(BlockPos portRelativePos, CallbackInfo ci) {
        // Same position checks as the export hook, so anticipation and delivery pick the same
        // frog.
        BlockPos frogportPos = this.f_58858_.m_121955_(portRelativePos);
        BlockEntity be = this.f_58857_.m_7702_(frogportPos);
        
        if (!(be instanceof DoubleFrogportBlockEntity doubleBe)) return;
        
        // If target2 is not configured, let vanilla handle it
        if (doubleBe.target2 == null) return;
        
        BlockPos target2ChainPos = doubleBe.m_58899_().m_121955_(doubleBe.target2.relativePos);
        
        // If this chain point is not target2, let vanilla handle it
        if (!target2ChainPos.equals(this.f_58858_)) return;
        
        // Send the anticipate for the upper animation
        doubleBe.sendAnticipateUpper();
        // Cancelled so the lower frog is not also told to anticipate this package.
        ci.cancel();
    }
}
