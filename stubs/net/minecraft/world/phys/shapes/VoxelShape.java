// Stand-in for Minecraft's VoxelShape (not served by a registry): only the members this mod calls.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;
    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }
    public boolean m_83281_() { return boxes.isEmpty(); }
    public List<AABB> m_83299_() { return boxes; }
    public double m_83297_(Direction.Axis a) { double m = Double.NEGATIVE_INFINITY; for (AABB b : boxes) m = Math.max(m, a.m_6150_(b.f_82291_, b.f_82292_, b.f_82293_)); return m; }
}
