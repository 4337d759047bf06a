// Stand-in for Minecraft's AbstractMinecart (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractMinecart extends Entity {
    private float damage;
    private int hurtTime;
    protected AbstractMinecart(EntityType<?> type, Level level) { super(type, level); f_19850_ = true; }
    public float m_38169_() { return damage; }
    @Override public boolean m_5829_() { return true; }
    @Override public boolean m_6087_() { return !m_213877_(); }
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_213877_()) return true;
        if (m_6673_(source)) return false;
        hurtTime = 10;
        damage += amount * 10f;
        boolean creative = source.m_7639_() instanceof Player p && p.m_150110_().f_35937_;
        // Breaking drops no minecart item here, while the game drops one unless the attacker is in
        // creative.
        if (creative || damage > 40f) { m_20153_(); m_146870_(); }
        return true;
    }
    @Override public void m_8119_() {
        super.m_8119_();
        if (hurtTime > 0) hurtTime--;
        if (damage > 0) damage--;
    }
}
