/*
 * Gives vanilla chests the same protection deadline as barrels. The limit is stored per chest and
 * compared against m_46467_() of the m_58904_() result.
 */
package com.lanrolix.mixin;

import com.lanrolix.block.frogport.IDevilProtected;

import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Mixin to add Devil Frogport protection capability to ChestBlockEntity.
 */
@Mixin(ChestBlockEntity.class)
public class ChestBlockEntityMixin implements IDevilProtected {
    
    /**
     * Zero by default, meaning unprotected for any non-negative time.
     */
    @Unique
    private long lanrolix$devilProtectedUntil = 0;
    
    @Override
    public void lanrolix$setDevilProtected(long tickUntil) {
        this.lanrolix$devilProtectedUntil = tickUntil;
    }
    
    @Override
    public boolean lanrolix$isDevilProtected() {
        ChestBlockEntity self = (ChestBlockEntity) (Object) this;
        // Without an m_58904_() result there is no time to compare, so the chest is reported
        // unprotected.
        if (self.m_58904_() == null) return false;
        // Strict less-than: a limit of 50 protects through time 49 and ends at 50.
        return self.m_58904_().m_46467_() < lanrolix$devilProtectedUntil;
    }
}
