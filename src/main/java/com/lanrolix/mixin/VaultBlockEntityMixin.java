/*
 * Gives Create item vault block entities a timed "devil protection" flag through the
 * IDevilProtected interface. A setter stores an expiry tick, and the check compares it with the
 * level's current game time. The flag is held only in this added field.
 */
package com.lanrolix.mixin;

import com.lanrolix.block.frogport.IDevilProtected;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = ItemVaultBlockEntity.class, remap = false)
public class VaultBlockEntityMixin implements IDevilProtected {

    @Unique
    private long lanrolix_devilProtectedUntil = 0;

    @Override
    public void lanrolix$setDevilProtected(long tickUntil) {
        this.lanrolix_devilProtectedUntil = tickUntil;
    }

    @Override
    public boolean lanrolix$isDevilProtected() {
        ItemVaultBlockEntity self = (ItemVaultBlockEntity) (Object) this;
        // A vault without a level is treated as unprotected.
        if (self.m_58904_() == null) return false;

        // Protection holds strictly before the stored tick: setting tick 500 protects through game
        // time 499 only.
        return self.m_58904_().m_46467_() < this.lanrolix_devilProtectedUntil;
    }
}
