// Stand-in for Minecraft's PathNavigation (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// No path finding: the mob is steered in a straight line toward the target.
public class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    private Vec3 target;
    private Entity targetEntity;
    private double speed;
    public PathNavigation(Mob mob, Level level) { this.f_26494_ = mob; this.f_26495_ = level; }
    /**
     * This stub always reports success. Minecraft's navigation returns false when no path can be
     * found.
     */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z); this.targetEntity = null; this.speed = speed; return true;
    }
    public boolean m_5624_(Entity e, double speed) {
        if (e == null) return false;
        this.targetEntity = e; this.target = e.m_20182_(); this.speed = speed; return true;
    }
    public boolean m_26571_() { return target == null; }
    public boolean m_26572_() { return target != null; }
    public void m_26573_() { target = null; targetEntity = null; }
    public Vec3 targetPos() { return target; }
    public double m_26574_() { return speed; }
    public void m_26517_(double s) { speed = s; }
    public void m_7638_() {
        if (target == null) return;
        // This stub re-aims at the entity's live position every tick, where Minecraft follows a
        // path computed once toward the entity.
        if (targetEntity != null) {
            if (!targetEntity.m_6084_()) { m_26573_(); return; }
            target = targetEntity.m_20182_();
        }
        double dx = target.f_82479_ - f_26494_.m_20185_(), dz = target.f_82481_ - f_26494_.m_20189_();
        double reach = Math.max(0.5, f_26494_.m_20205_() * 0.5 + (targetEntity != null ? targetEntity.m_20205_() * 0.5 : 0));
        if (dx * dx + dz * dz < reach * reach) { m_26573_(); return; }
        f_26494_.m_21566_().m_6849_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
    }
}
