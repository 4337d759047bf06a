package com.lanrolix.item;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Dropped item entity whose damage handling depends on the immunity given when it was created.
 */
public class ProtectedBagEntity extends ItemEntity {
    
    private final BoxBagItem.Immunity immunity;

    public ProtectedBagEntity(Level level, double x, double y, double z, ItemStack stack, BoxBagItem.Immunity immunity) {
        super(level, x, y, z, stack);
        this.immunity = immunity;
    }

    @Override
    public boolean m_6469_(DamageSource damageSource, float amount) {
        // Wir prüfen, ob der Schaden abgeblockt werden soll
        switch (this.immunity) {
            // Returning false rejects the hit entirely; the void is not handled here, so despawn
            // below the world goes through other paths.
            case ALL_EXCEPT_VOID:
                return false; // Immun gegen jeden Schaden

            // Fire-tagged damage and damage with the message id "cactus" are blocked; every other
            // source is handled by the base class.
            case FIRE_LAVA_CACTUS:
                // 1. Prüfung: Wir checken den Minecraft Tag für Feuer
                if (damageSource.m_269533_(DamageTypeTags.f_268745_)) {
                    return false; 
                }
                
                // 2. Prüfung: Wir schauen nach der Kaktus-Schadens-ID.
                if (damageSource.m_19385_().equals("cactus")) {
                    return false;
                }

                // Wenn es weder Feuer noch Kaktus ist (z.B. ein Skelett schießt mit einem Pfeil),
                // dann darf der Schaden normal durchgehen.
                return super.m_6469_(damageSource, amount);

            case NONE:
            default:
                // Keine Immunität -> Schaden wie gewohnt an das Item übergeben
                return super.m_6469_(damageSource, amount);
        }
    }

    /**
     * Any immunity other than NONE also marks the entity fire resistant, so it does not burn in
     * lava even though this check does not filter lava.
     */
    @Override
    public boolean m_5825_() {
        // Jede Immunität macht das Item zusätzlich feuerfest
        return this.immunity != BoxBagItem.Immunity.NONE || super.m_5825_();
    }
}
