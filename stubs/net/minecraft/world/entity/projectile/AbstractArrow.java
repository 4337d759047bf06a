// Stand-in for Minecraft's AbstractArrow (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    protected boolean f_36703_;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
        if (shooter instanceof net.minecraft.world.entity.player.Player) f_36705_ = Pickup.ALLOWED;
    }
    public void m_36781_(double d) { baseDamage = d; }
    public double m_36789_() { return baseDamage; }
    public boolean inGround() { return f_36703_; }

    @Override public void m_8119_() {
        super.m_8119_();
        if (f_36703_) { if (++life >= 1200) m_146870_(); return; }
        if (!m_9236_().f_46443_) {
            HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
            if (hit.m_6662_() != HitResult.Type.MISS) { m_6532_(hit); if (m_213877_() || f_36703_) return; }
        }
        Vec3 v = m_20184_();
        m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
        v = v.m_82490_(0.99);
        if (!m_20068_()) v = v.m_82520_(0, -0.05, 0);
        m_20256_(v);
    }
    @Override protected void m_5790_(EntityHitResult r) {
        Entity target = r.m_82443_(), owner = m_19749_();
        // There is no critical bonus, piercing, knockback or fire as in the game: damage is
        // ceil(speed × baseDamage), so a speed of 3 with the default base of 2 gives 6.
        int dmg = (int) Math.ceil(Math.max(m_20184_().m_82553_() * baseDamage, 0.0));
        DamageSource src = owner instanceof LivingEntity l ? m_269291_().m_269299_(this, l) : m_269291_().m_269264_();
        if (target.m_6469_(src, dmg) || !(target instanceof LivingEntity)) m_146870_();
        else m_20256_(m_20184_().m_82490_(-0.1));
    }
    /**
     * Once stuck, the arrow stays put until its 1200-tick despawn, even if the block it hit is
     * removed; the game lets it start falling again.
     */
    @Override protected void m_8060_(BlockHitResult r) {
        Vec3 at = r.m_82450_();
        m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        m_20256_(Vec3.f_82478_);
        f_36703_ = true;
    }
    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("damage", baseDamage);
        tag.m_128405_("pickup", f_36705_.ordinal());
        tag.m_128379_("inGround", f_36703_);
    }
    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("damage")) baseDamage = tag.m_128459_("damage");
        f_36705_ = Pickup.values()[Math.max(0, Math.min(2, tag.m_128451_("pickup")))];
        f_36703_ = tag.m_128471_("inGround");
    }

    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
}
