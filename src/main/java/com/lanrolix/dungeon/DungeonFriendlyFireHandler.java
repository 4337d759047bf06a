package com.lanrolix.dungeon;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanrolix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DungeonFriendlyFireHandler {

    /**
     * HIGHEST priority cancels the damage before lower-priority listeners act on it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMobHurt(LivingHurtEvent event) {
        // Only run in dungeon dimension
        if (!event.getEntity().m_9236_().m_46472_().equals(DungeonManager.DUNGEON_DIMENSION)) {
            return;
        }

        // We only care about dungeon mobs being hurt
        if (!(event.getEntity() instanceof Mob target)) {
            return;
        }

        CompoundTag targetData = target.getPersistentData();
        if (!targetData.m_128471_("isDungeonMob")) {
            return;
        }

        DamageSource source = event.getSource();
        Entity directEntity = source.m_7640_(); // e.g. the projectile or the attacker
        Entity causingEntity = source.m_7639_();      // e.g. the shooter or the attacker

        boolean attackerIsDungeonMob = false;

        // Check the causing entity
        if (causingEntity instanceof Mob attacker && attacker.getPersistentData().m_128471_("isDungeonMob")) {
            attackerIsDungeonMob = true;
        }

        // Check projectile shooter
        if (directEntity instanceof Projectile projectile) {
            Entity owner = projectile.m_19749_();
            if (owner instanceof Mob projectileOwner && projectileOwner.getPersistentData().m_128471_("isDungeonMob")) {
                attackerIsDungeonMob = true;
            }
        }

        if (attackerIsDungeonMob) {
            // Cancel the damage
            event.setCanceled(true);
            
            // Clear the target's attack target
            target.m_6703_(null);
        }
    }
}
