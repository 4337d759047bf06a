/*
 * Adds a timed "maestro boost" to packager block entities, which speeds up their animation
 * countdown while it lasts. A caller stores an expiry tick through the IMaestroBoosted setter. The
 * boost counts as active while the level's game time is below that tick. After each normal tick,
 * an injected step takes extra ticks off the animation counter while the boost holds.
 */
package com.lanrolix.mixin;

import com.lanrolix.block.frogport.IMaestroBoosted;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PackagerBlockEntity.class, remap = false)
public abstract class PackagerBlockEntityMixin implements IMaestroBoosted {

    /**
     * Game-time tick at which the boost ends; the default 0 means no boost is active until a
     * setter call stores a later tick.
     */
    @Unique private long lanrolix_maestroBoostedUntil = 0;

    @Shadow public int animationTicks;

    @Override
    public void lanrolix$setMaestroBoosted(long tickUntil) {
        this.lanrolix_maestroBoostedUntil = tickUntil;
    }

    @Override
    public boolean lanrolix$isMaestroBoosted() {
        PackagerBlockEntity self = (PackagerBlockEntity) (Object) this;

        // A block entity that is not yet placed in a level reports no boost instead of failing.
        if (self.m_58904_() == null) {
            return false;
        }

        return self.m_58904_().m_46467_() < this.lanrolix_maestroBoostedUntil;
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void lanrolix$boostTick(CallbackInfo ci) {
        if (lanrolix$isMaestroBoosted() && animationTicks > 0) {
            // Takes two more ticks off on top of the original tick, with a floor of 1, so this
            // step alone never ends the animation: 5 becomes 3, while 2 and 1 both become 1.
            animationTicks = Math.max(1, animationTicks - 2);
        }
    }
}
