// Stand-in for catnip's VecHelper (not served by a registry): only the members this mod calls.
package net.createmod.catnip.math;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class VecHelper {
    public static Vec3 getCenterOf(BlockPos pos) { return new Vec3(pos.m_123341_() + .5, pos.m_123342_() + .5, pos.m_123343_() + .5); }

    // Rotates v by deg degrees about the Y axis, counter-clockwise seen from above.
    public static Vec3 rotateY(Vec3 v, double deg) {
        double r = Math.toRadians(deg), cos = Math.cos(r), sin = Math.sin(r);
        return new Vec3(v.f_82479_ * cos + v.f_82481_ * sin, v.f_82480_, v.f_82481_ * cos - v.f_82479_ * sin);
    }
}
