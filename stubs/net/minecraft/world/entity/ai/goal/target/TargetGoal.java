// Stand-in for Minecraft's TargetGoal (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_;
    protected final boolean f_26136_;
    protected LivingEntity f_26137_;
    private int unseenTicks;
    protected int f_26138_ = 60;
    public TargetGoal(Mob mob, boolean mustSee) { this.f_26135_ = mob; this.f_26136_ = mustSee; }
    protected double m_7623_() { return f_26135_.m_21133_(Attributes.f_22277_); }
    /**
     * Only spectators and creative players are excluded here. Minecraft's target check also
     * rejects allies and applies invisibility and other targeting conditions.
     */
    protected boolean m_26150_(LivingEntity t) {
        if (t == null || t == f_26135_ || !t.m_6084_()) return false;
        if (t instanceof Player p && (p.m_5833_() || p.m_7500_())) return false;
        return !f_26136_ || f_26135_.m_21574_().m_148306_(t);
    }
    @Override public boolean m_8045_() {
        LivingEntity t = f_26135_.m_5448_();
        if (t == null) t = f_26137_;
        if (t == null || !m_26150_(t)) return false;
        double r = m_7623_();
        if (f_26135_.m_20280_(t) > r * r) return false;
        if (f_26136_) {
            if (f_26135_.m_21574_().m_148306_(t)) unseenTicks = 0;
            else if (++unseenTicks > m_186073_(f_26138_)) return false;
        }
        f_26135_.m_6710_(t);
        return true;
    }
    @Override public void m_8056_() { unseenTicks = 0; }
    @Override public void m_8041_() { f_26135_.m_6710_(null); f_26137_ = null; }
}
