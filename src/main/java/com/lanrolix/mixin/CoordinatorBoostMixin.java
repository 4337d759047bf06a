/*
 * Adds a coordinator boost deadline to every frogport block entity, but only Devil and Maestro
 * frogports ever report being boosted. The setter stores a tick limit, and the check compares it
 * with m_46467_() of the m_58904_() result.
 */
package com.lanrolix.mixin;

import com.lanrolix.block.frogport.DevilFrogportBlockEntity;
import com.lanrolix.block.frogport.ICoordinatorBoosted;
import com.lanrolix.block.frogport.MaestroFrogportBlockEntity;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

// Mixin to add Coordinator boost tracking to FrogportBlockEntity
@Mixin(value = FrogportBlockEntity.class, remap = false)
public abstract class CoordinatorBoostMixin implements ICoordinatorBoosted {
    
    /**
     * Zero means not boosted for any non-negative time.
     */
    @Unique
    private long lanrolix$coordinatorBoostedUntil = 0;
    
    @Override
    public void lanrolix$setCoordinatorBoosted(long tickUntil) {
        this.lanrolix$coordinatorBoostedUntil = tickUntil;
    }
    
    @Override
    public boolean lanrolix$isCoordinatorBoosted() {
        FrogportBlockEntity self = (FrogportBlockEntity) (Object) this;
        // Other frogport types still carry the field but always answer false.
        if (!(self instanceof DevilFrogportBlockEntity) && !(self instanceof MaestroFrogportBlockEntity)) return false;
        // No m_58904_() result means no time to compare, so not boosted.
        if (self.m_58904_() == null) return false;
        // The limit is exclusive: set to 200, the boost is active at 199 and ends at 200.
        return self.m_58904_().m_46467_() < lanrolix$coordinatorBoostedUntil;
    }
}
