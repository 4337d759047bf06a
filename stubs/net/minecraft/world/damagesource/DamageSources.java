// Stand-in for Minecraft's DamageSources (not served by a registry): only the members this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final DamageSource generic = new DamageSource(DamageTypes.GENERIC), inFire = new DamageSource(DamageTypes.IN_FIRE),
        onFire = new DamageSource(DamageTypes.ON_FIRE), lava = new DamageSource(DamageTypes.LAVA), cactus = new DamageSource(DamageTypes.CACTUS);
    public DamageSource m_269264_() { return generic; }
    public DamageSource inFire() { return inFire; }
    public DamageSource onFire() { return onFire; }
    public DamageSource lava() { return lava; }
    public DamageSource cactus() { return cactus; }
    public DamageSource m_269075_(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource m_269299_(Entity projectile, LivingEntity owner) { return new DamageSource(DamageTypes.MOB_PROJECTILE, projectile, owner); }
}
