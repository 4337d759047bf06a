// Stand-in for Minecraft's ThrownPotion (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.phys.Vec3;

public class ThrownPotion extends Projectile {
    private ItemStack item = ItemStack.f_41583_;
    public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) { super(type, level); }
    public ThrownPotion(Level level, LivingEntity shooter) {
        this(EntityType.POTION, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }
    public void m_37446_(ItemStack stack) { item = stack.m_41777_(); }
    public ItemStack m_7846_() { return item; }

    @Override public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_) {
            HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
            // Every impact splashes. There is no lingering cloud, water-bottle extinguishing or
            // break particles as in the game.
            if (hit.m_6662_() != HitResult.Type.MISS) { m_6532_(hit); splash(hit); m_146870_(); return; }
        }
        Vec3 v = m_20184_();
        m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
        m_20256_(v.m_82490_(0.99).m_82520_(0, m_20068_() ? 0 : -0.05, 0));
    }
    // splash: living entities within 4 blocks get the potion's effects, scaled down with distance (full for a direct hit)
    private void splash(HitResult hit) {
        java.util.List<MobEffectInstance> effects = PotionUtils.m_43579_(item).m_43488_();
        if (effects.isEmpty()) return;
        Entity direct = hit instanceof EntityHitResult e ? e.m_82443_() : null;
        for (LivingEntity l : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82400_(4.0))) {
            double d = m_20280_(l);
            if (d >= 16.0) continue;
            double scale = l == direct ? 1.0 : 1.0 - Math.sqrt(d) / 4.0;
            for (MobEffectInstance i : effects) {
                int dur = (int) (scale * i.m_19557_() + 0.5);
                // Instant effects are added through the same timed-effect path as any other,
                // whereas the game applies them at once with their strength scaled by distance.
                if (dur > 20) l.m_147207_(new MobEffectInstance(i.m_19544_(), dur, i.m_19564_(), i.m_19571_(), i.m_19572_()), m_19749_());
            }
        }
    }
    @Override protected void m_7380_(CompoundTag tag) { super.m_7380_(tag); if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag())); }
    @Override protected void m_7378_(CompoundTag tag) { super.m_7378_(tag); item = ItemStack.m_41712_(tag.m_128469_("Item")); }
}
