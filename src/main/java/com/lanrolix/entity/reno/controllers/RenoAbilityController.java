/*
 * Runs Reno's self-healing each tick: a slow passive heal while below full health, plus a splash
 * potion thrown straight down once health drops under 30%. Only the potion cooldown is written to
 * and read from NBT, so the regen timer restarts on load.
 */
package com.lanrolix.entity.reno.controllers;

import com.lanrolix.entity.RenoEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;

public class RenoAbilityController {

    private final RenoEntity reno;
    private int regenCooldown = 0;
    private int potionCooldown = 0;

    public RenoAbilityController(RenoEntity reno) {
        this.reno = reno;
    }

    public void tick() {
        tickPassiveRegen();
        tickEmergencyPotion();
    }

    private void tickPassiveRegen() {
        if (reno.m_21223_() < reno.m_21233_()) {
            // Post-decrement checks the old value: from 40 the checks see 40 down to 0, so a heal
            // of 1 lands every 41 ticks, and the first heal is immediate because the field starts
            // at 0.
            if (regenCooldown-- <= 0) {
                reno.m_5634_(1.0F);
                regenCooldown = 40;
            }
        } else {
            // At full health the timer is held at 40, so the first heal after taking damage waits
            // a full interval.
            regenCooldown = 40;
        }
    }

    private void tickEmergencyPotion() {
        if (potionCooldown > 0) potionCooldown--;

        // 血量低于 30% 且技能就绪时，向脚下扔出药水
        if (reno.m_21223_() < reno.m_21233_() * 0.3F && potionCooldown <= 0) {
            useEmergencyRegenPotion();
        }
    }

    private void useEmergencyRegenPotion() {
        reno.m_21011_(InteractionHand.MAIN_HAND, true);
        
        ItemStack potion = PotionUtils.m_43549_(new ItemStack(Items.f_42736_), Potions.f_43589_);
        ThrownPotion entity = new ThrownPotion(reno.m_9236_(), reno);
        entity.m_37446_(potion);
        // Velocity (0,-1,0) at speed 0.5 with zero inaccuracy sends the potion straight down onto
        // Reno.
        entity.m_6686_(0.0D, -1.0D, 0.0D, 0.5F, 0.0F);
        reno.m_9236_().m_7967_(entity);

        potionCooldown = 3600; // 3 分钟
    }

    public void saveNBT(CompoundTag compound) {
        // The same key must be used in loadNBT; a missing key leaves the cooldown at its current
        // value.
        compound.m_128405_("RenoPotionCooldown", potionCooldown);
    }

    public void loadNBT(CompoundTag compound) {
        if (compound.m_128441_("RenoPotionCooldown")) {
            potionCooldown = compound.m_128451_("RenoPotionCooldown");
        }
    }
}
