// Stand-in for Minecraft's NearestAttackableTargetGoal (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> f_26048_;
    protected final int f_26049_;
    protected LivingEntity f_26050_;
    private final Predicate<LivingEntity> selector;
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee) { this(mob, type, 10, mustSee, false, null); }
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee, Predicate<LivingEntity> selector) { this(mob, type, 10, mustSee, false, selector); }
    /**
     * mustReach is ignored here, unlike Minecraft, which then requires a path to the target.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, int interval, boolean mustSee, boolean mustReach, Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.f_26048_ = type; this.f_26049_ = m_186073_(interval); this.selector = selector;
        m_7021_(EnumSet.of(Flag.TARGET));
    }
    @Override public boolean m_8036_() {
        if (f_26049_ > 0 && f_26135_.m_217043_().m_188503_(f_26049_) != 0) return false;
        m_26073_();
        return f_26050_ != null;
    }
    protected void m_26073_() {
        double r = m_7623_();
        LivingEntity best = null;
        double bestD = Double.MAX_VALUE;
        // This stub grows the box by the full range vertically. Minecraft grows it only 4 blocks
        // up and down.
        for (T e : f_26135_.m_9236_().m_45976_(f_26048_, f_26135_.m_20191_().m_82400_(r))) {
            double d = f_26135_.m_20280_(e);
            if (d <= r * r && d < bestD && m_26150_(e) && (selector == null || selector.test(e))) { best = e; bestD = d; }
        }
        f_26050_ = best;
    }
    @Override public void m_8056_() { f_26135_.m_6710_(f_26050_); super.m_8056_(); }
    public void m_26070_(LivingEntity t) { f_26050_ = t; }
}
