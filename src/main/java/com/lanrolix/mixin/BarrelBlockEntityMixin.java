/*
 * Gives vanilla barrels a protection deadline of their own. The setter stores a tick limit, and
 * the check compares that limit with m_46467_() of the m_58904_() result.
 */
package com.lanrolix.mixin;

import com.lanrolix.block.frogport.IDevilProtected;

import net.minecraft.world.level.block.entity.BarrelBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Mixin to add Devil Frogport protection capability to BarrelBlockEntity.
 */
@Mixin(BarrelBlockEntity.class)
public class BarrelBlockEntityMixin implements IDevilProtected {
    
    /**
     * Starts at zero, so the strict comparison at 52 reports unprotected for any non-negative time
     * until a limit is set.
     */
    @Unique
    private long lanrolix$devilProtectedUntil = 0;
    
    @Override
    public void lanrolix$setDevilProtected(long tickUntil) {
        this.lanrolix$devilProtectedUntil = tickUntil;
    }
    
    @Override
    public boolean lanrolix$isDevilProtected() {
        BarrelBlockEntity self = (BarrelBlockEntity) (Object) this;
        // With no m_58904_() result there is nothing to compare, so the barrel counts as
        // unprotected.
        if (self.m_58904_() == null) return false;
        // The limit tick itself is excluded: with tickUntil 100, time 99 is protected and 100 is
        // not.
        return self.m_58904_().m_46467_() < lanrolix$devilProtectedUntil;
    }
}
