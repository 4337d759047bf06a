// Stand-in for Minecraft's ProjectileUtil (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    public static HitResult m_278158_(Entity projectile, Predicate<Entity> filter) {
        Level level = projectile.m_9236_();
        Vec3 from = projectile.m_20182_(), motion = projectile.m_20184_(), to = from.m_82549_(motion);
        // Blocks are tested by OUTLINE shape here; Minecraft uses their COLLIDER shapes.
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, projectile));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        AABB bb = projectile.m_20191_();
        AABB search = new AABB(Math.min(bb.f_82288_, bb.f_82288_ + motion.f_82479_), Math.min(bb.f_82289_, bb.f_82289_ + motion.f_82480_),
            Math.min(bb.f_82290_, bb.f_82290_ + motion.f_82481_), Math.max(bb.f_82291_, bb.f_82291_ + motion.f_82479_),
            Math.max(bb.f_82292_, bb.f_82292_ + motion.f_82480_), Math.max(bb.f_82293_, bb.f_82293_ + motion.f_82481_)).m_82400_(1.0);
        EntityHitResult e = m_37304_(level, projectile, from, to, search, filter);
        return e != null ? e : hit;
    }

    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB search, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        Vec3 at = null;
        for (Entity e : level.m_6249_(projectile, search, filter)) {
            Vec3 p = clip(e.m_20191_().m_82400_(0.3), from, to);
            if (p == null) continue;
            double d = from.m_82557_(p);
            if (d < best) { best = d; found = e; at = p; }
        }
        return found == null ? null : new EntityHitResult(found, at);
    }

    // segment / box intersection (slab method); null when the segment misses the box
    static Vec3 clip(AABB b, Vec3 from, Vec3 to) {
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_}, d = {to.f_82479_ - o[0], to.f_82480_ - o[1], to.f_82481_ - o[2]};
        double[] lo = {b.f_82288_, b.f_82289_, b.f_82290_}, hi = {b.f_82291_, b.f_82292_, b.f_82293_};
        double t0 = 0, t1 = 1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-9) { if (o[i] < lo[i] || o[i] > hi[i]) return null; continue; }
            double a = (lo[i] - o[i]) / d[i], c = (hi[i] - o[i]) / d[i];
            t0 = Math.max(t0, Math.min(a, c)); t1 = Math.min(t1, Math.max(a, c));
            if (t0 > t1) return null;
        }
        return new Vec3(o[0] + d[0] * t0, o[1] + d[1] * t0, o[2] + d[2] * t0);
    }
}
