// Stand-in for Minecraft's ChunkPos (not served by a registry): only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/**
 * hashCode here is 31 times x plus z, not Minecraft's own ChunkPos hash.
 */
public class ChunkPos {
    public final int f_45578_, f_45579_;
    public ChunkPos(int x, int z) { f_45578_ = x; f_45579_ = z; }
    public ChunkPos(BlockPos p) { this(p.m_123341_() >> 4, p.m_123343_() >> 4); }
    public int m_45604_() { return f_45578_ << 4; }
    public int m_45605_() { return f_45579_ << 4; }
    public int m_151390_() { return m_45604_() + 8; }
    public int m_151393_() { return m_45605_() + 8; }
    public boolean equals(Object o) { return o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_; }
    public int hashCode() { return 31 * f_45578_ + f_45579_; }
    public String toString() { return "[" + f_45578_ + ", " + f_45579_ + "]"; }
}
