// Stand-in for Minecraft's Vec3i (not served by a registry): only the members this mod calls.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    public static final Vec3i f_123288_ = new Vec3i(0, 0, 0);
    protected int x, y, z;
    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    public int m_123341_() { return x; }
    public int m_123342_() { return y; }
    public int m_123343_() { return z; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Vec3i m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz); }
    public Vec3i offset(int dx, int dy, int dz) { return m_7918_(dx, dy, dz); }
    public Vec3i m_121955_(Vec3i o) { return m_7918_(o.x, o.y, o.z); }
    public Vec3i m_121996_(Vec3i o) { return m_7918_(-o.x, -o.y, -o.z); }
    public Vec3i m_123315_(int f) { return f == 1 ? this : new Vec3i(x * f, y * f, z * f); }
    public Vec3i m_7724_(Vec3i o) { return new Vec3i(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x); }
    public double m_123331_(Vec3i o) { return m_203193_(o.x, o.y, o.z); }
    public double distSqr(Vec3i o) { return m_123331_(o); }
    public double m_203193_(double px, double py, double pz) { double dx = x - px, dy = y - py, dz = z - pz; return dx * dx + dy * dy + dz * dz; }
    public double m_203198_(double px, double py, double pz) { return m_203193_(px - 0.5, py - 0.5, pz - 0.5); }
    public boolean m_123314_(Vec3i o, double d) { return m_123331_(o) < d * d; }
    public boolean closerThan(Vec3i o, double d) { return m_123314_(o, d); }
    public int m_123333_(Vec3i o) { return Math.abs(x - o.x) + Math.abs(y - o.y) + Math.abs(z - o.z); }
    public int m_123304_(Direction.Axis a) { return a.m_7863_(x, y, z); }
    public boolean equals(Object o) { return this == o || o instanceof Vec3i v && v.x == x && v.y == y && v.z == z; }
    public int hashCode() { return (y + z * 31) * 31 + x; }
    public int compareTo(Vec3i o) { return y != o.y ? Integer.compare(y, o.y) : z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x); }
    /**
     * Prints "[x, y, z]", unlike Minecraft, which prints the class name with x=, y= and z= fields.
     */
    public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
    public String m_123344_() { return x + ", " + y + ", " + z; }
}
