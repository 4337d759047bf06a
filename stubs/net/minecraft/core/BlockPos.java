// Stand-in for Minecraft's BlockPos (not served by a registry): only the members this mod calls.
package net.minecraft.core;

import java.util.Iterator;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    public static final BlockPos ZERO = f_121853_;
    private static final int XZ_BITS = 26, Y_BITS = 12;
    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(Vec3i v) { this(v.x, v.y, v.z); }

    public static BlockPos m_274561_(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public static BlockPos containing(double x, double y, double z) { return m_274561_(x, y, z); }
    public static BlockPos m_274446_(net.minecraft.world.phys.Vec3 v) { return m_274561_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public static BlockPos containing(net.minecraft.world.phys.Vec3 v) { return m_274446_(v); }

    public static long m_121882_(int x, int y, int z) {
        return ((long) x & ((1L << XZ_BITS) - 1)) << (XZ_BITS + Y_BITS) | ((long) z & ((1L << XZ_BITS) - 1)) << Y_BITS | ((long) y & ((1L << Y_BITS) - 1));
    }
    public static int m_121983_(long l) { return (int) (l << (64 - XZ_BITS - XZ_BITS - Y_BITS) >> (64 - XZ_BITS)); }
    public static int m_122008_(long l) { return (int) (l << (64 - Y_BITS) >> (64 - Y_BITS)); }
    public static int m_122015_(long l) { return (int) (l << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS)); }
    public static BlockPos m_122022_(long l) { return new BlockPos(m_121983_(l), m_122008_(l), m_122015_(l)); }
    public static BlockPos of(long l) { return m_122022_(l); }
    public long m_121878_() { return m_121882_(x, y, z); }
    public long asLong() { return m_121878_(); }

    /**
     * On a MutableBlockPos a zero offset returns that same mutable object, whereas Minecraft's
     * MutableBlockPos returns an immutable copy.
     */
    public BlockPos m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos offset(int dx, int dy, int dz) { return m_7918_(dx, dy, dz); }
    public BlockPos m_121955_(Vec3i o) { return m_7918_(o.x, o.y, o.z); }
    public BlockPos offset(Vec3i o) { return m_121955_(o); }
    public BlockPos m_121996_(Vec3i o) { return m_7918_(-o.x, -o.y, -o.z); }
    public BlockPos subtract(Vec3i o) { return m_121996_(o); }
    public BlockPos m_5484_(Direction d, int n) { return n == 0 ? this : m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); }
    public BlockPos relative(Direction d, int n) { return m_5484_(d, n); }
    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }
    public BlockPos relative(Direction d) { return m_121945_(d); }
    public BlockPos m_7494_() { return m_7918_(0, 1, 0); }
    public BlockPos above() { return m_7494_(); }
    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); }
    public BlockPos above(int n) { return m_6630_(n); }
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }
    public BlockPos below() { return m_7495_(); }
    public BlockPos m_6625_(int n) { return m_7918_(0, -n, 0); }
    public BlockPos below(int n) { return m_6625_(n); }
    public BlockPos m_122012_() { return m_7918_(0, 0, -1); }
    public BlockPos m_122019_() { return m_7918_(0, 0, 1); }
    public BlockPos m_122024_() { return m_7918_(-1, 0, 0); }
    public BlockPos m_122029_() { return m_7918_(1, 0, 0); }
    public BlockPos m_7949_() { return this; }
    public BlockPos immutable() { return m_7949_(); }
    public MutableBlockPos m_122032_() { return new MutableBlockPos(x, y, z); }
    public net.minecraft.world.phys.Vec3 m_252807_() { return new net.minecraft.world.phys.Vec3(x + 0.5, y + 0.5, z + 0.5); }
    public net.minecraft.world.phys.Vec3 getCenter() { return m_252807_(); }

    /**
     * Each position here is a new BlockPos and z varies before y, whereas Minecraft reuses one
     * MutableBlockPos and varies x, then y, then z. For corners (0,0,0) and (1,1,1) this stub
     * gives (0,0,0), (1,0,0), (0,0,1), (1,0,1), then the y = 1 layer.
     */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.x, b.x), y0 = Math.min(a.y, b.y), z0 = Math.min(a.z, b.z);
        int x1 = Math.max(a.x, b.x), y1 = Math.max(a.y, b.y), z1 = Math.max(a.z, b.z);
        return () -> new Iterator<BlockPos>() {
            int i = 0; final int w = x1 - x0 + 1, d = z1 - z0 + 1; final long n = (long) w * (y1 - y0 + 1) * d;
            public boolean hasNext() { return i < n; }
            public BlockPos next() { int k = i++; return new BlockPos(x0 + k % w, y0 + k / (w * d), z0 + (k / w) % d); }
        };
    }
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) { return m_121940_(a, b); }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }
        public MutableBlockPos(double x, double y, double z) { super((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
        public MutableBlockPos m_122178_(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
        public MutableBlockPos set(int x, int y, int z) { return m_122178_(x, y, z); }
        public MutableBlockPos m_122190_(Vec3i v) { return m_122178_(v.x, v.y, v.z); }
        public MutableBlockPos m_122154_(Vec3i v, int dx, int dy, int dz) { return m_122178_(v.x + dx, v.y + dy, v.z + dz); }
        public MutableBlockPos m_122173_(Direction d) { return m_122178_(x + d.m_122429_(), y + d.m_122430_(), z + d.m_122431_()); }
        public MutableBlockPos m_122184_(int dx, int dy, int dz) { return m_122178_(x + dx, y + dy, z + dz); }
        public MutableBlockPos m_142451_(int y) { this.y = y; return this; }
        public BlockPos m_7949_() { return new BlockPos(x, y, z); }
    }
}
