// Stand-in for Minecraft's ListTag (not served by a registry): only the members this mod calls.
package net.minecraft.nbt;

import java.io.*;
import java.util.*;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;
    public ListTag() {}

    public byte m_7060_() { return TAG_LIST; }
    public byte m_7264_() { return type; }
    public int getElementType() { return m_7264_(); }
    public ListTag m_6426_() { ListTag l = new ListTag(); l.type = type; for (Tag t : list) l.list.add(t.m_6426_()); return l; }
    public ListTag copy() { return m_6426_(); }
    public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type); out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }
    /**
     * Reads with no depth or size limit, unlike Minecraft, which throws on too deeply nested or
     * oversized data.
     */
    static ListTag read(DataInput in) throws IOException {
        ListTag l = new ListTag(); byte id = in.readByte(); int n = in.readInt();
        l.type = id;
        for (int i = 0; i < n; i++) l.list.add(Tag.read(id, in));
        return l;
    }
    private boolean accept(Tag t) {
        if (t.m_7060_() == TAG_END) return false;
        if (list.isEmpty()) { type = t.m_7060_(); return true; }
        return type == t.m_7060_();
    }
    public int size() { return list.size(); }
    public Tag get(int i) { return list.get(i); }
    public Tag set(int i, Tag t) { if (!accept(t)) throw new UnsupportedOperationException("Wrong tag type in list"); return list.set(i, t); }
    public void add(int i, Tag t) { if (!accept(t)) throw new UnsupportedOperationException("Wrong tag type in list"); list.add(i, t); }
    public Tag remove(int i) { Tag t = list.remove(i); if (list.isEmpty()) type = TAG_END; return t; }
    public void clear() { list.clear(); type = TAG_END; }

    public CompoundTag m_128728_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public CompoundTag getCompound(int i) { return m_128728_(i); }
    public int m_128763_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof IntTag t ? t.m_7047_() : 0; }
    public int getInt(int i) { return m_128763_(i); }
    public String m_128778_(int i) { return i >= 0 && i < list.size() ? list.get(i).m_7916_() : ""; }
    public String getString(int i) { return m_128778_(i); }
    public ListTag m_128744_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof ListTag l ? l : new ListTag(); }
    public double m_128772_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n && n.m_7060_() == TAG_DOUBLE ? n.m_7061_() : 0; }
    public float m_128775_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n && n.m_7060_() == TAG_FLOAT ? n.m_7057_() : 0; }
    public String toString() { StringJoiner j = new StringJoiner(",", "[", "]"); for (Tag t : list) j.add(t.toString()); return j.toString(); }
    public boolean equals(Object o) { return o == this || o instanceof ListTag l && l.list.equals(list); }
    public int hashCode() { return list.hashCode(); }
}
