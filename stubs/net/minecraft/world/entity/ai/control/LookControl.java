// Stand-in for Minecraft's LookControl (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob f_24937_;
    protected float f_24938_, f_24939_;
    protected int f_186068_;
    protected double f_24941_, f_24942_, f_24943_;
    public LookControl(Mob mob) { this.f_24937_ = mob; }
    public void m_24964_(net.minecraft.world.phys.Vec3 v) { m_24946_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public void m_148051_(Entity e) { m_24946_(e.m_20185_(), e.m_20188_(), e.m_20189_()); }
    public void m_24960_(Entity e, float yMax, float xMax) { m_24950_(e.m_20185_(), e.m_20188_(), e.m_20189_(), yMax, xMax); }
    /**
     * This stub uses fixed turn limits of 10 and 40 degrees. Minecraft's LookControl takes them
     * from the mob's head rotation speed and maximum head pitch, so overrides of those have no
     * effect here.
     */
    public void m_24946_(double x, double y, double z) { m_24950_(x, y, z, 10f, 40f); }
    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        f_24941_ = x; f_24942_ = y; f_24943_ = z; f_24938_ = yMax; f_24939_ = xMax; f_186068_ = 2;
    }
    public boolean m_186069_() { return f_186068_ > 0; }
    public double m_24969_() { return f_24941_; }
    public double m_24970_() { return f_24942_; }
    public double m_24971_() { return f_24943_; }
    public void m_8128_() {
        if (f_186068_ > 0) {
            f_186068_--;
            double dx = f_24941_ - f_24937_.m_20185_(), dy = f_24942_ - f_24937_.m_20188_(), dz = f_24943_ - f_24937_.m_20189_();
            double h = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dy) > 1.0E-5 || Math.abs(h) > 1.0E-5) f_24937_.m_146926_(m_24956_(f_24937_.m_146909_(), (float) -(Mth.m_14136_(dy, h) * (180.0 / Math.PI)), f_24939_));
            if (Math.abs(dz) > 1.0E-5 || Math.abs(dx) > 1.0E-5) f_24937_.f_20885_ = m_24956_(f_24937_.f_20885_, (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90f, f_24938_);
        } else {
            f_24937_.f_20885_ = m_24956_(f_24937_.f_20885_, f_24937_.f_20883_, 10f);
        }
    }
    protected float m_24956_(float from, float to, float max) {
        float d = Mth.m_14118_(from, to);
        return from + Math.max(-max, Math.min(max, d));
    }
}
