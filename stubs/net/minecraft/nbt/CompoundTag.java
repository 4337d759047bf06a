// Stand-in for Minecraft's CompoundTag (not served by a registry): only the members this mod calls.
package net.minecraft.nbt;

import java.io.*;
import java.util.*;

public class CompoundTag implements Tag {
    /**
     * Keeps keys in insertion order, unlike Minecraft's CompoundTag, which holds a HashMap, so key
     * order in writes and text can differ from Minecraft's.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();
    public CompoundTag() {}

    public byte m_7060_() { return TAG_COMPOUND; }
    public CompoundTag m_6426_() { CompoundTag c = new CompoundTag(); tags.forEach((k, v) -> c.tags.put(k, v.m_6426_())); return c; }
    public CompoundTag copy() { return m_6426_(); }
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) { out.writeByte(e.getValue().m_7060_()); out.writeUTF(e.getKey()); e.getValue().write(out); }
        out.writeByte(TAG_END);
    }
    /**
     * Reads with no depth or size limit, unlike Minecraft, which throws on too deeply nested or
     * oversized data.
     */
    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag c = new CompoundTag();
        byte id;
        while ((id = in.readByte()) != TAG_END) { String k = in.readUTF(); c.tags.put(k, Tag.read(id, in)); }
        return c;
    }

    public Set<String> m_128431_() { return tags.keySet(); }
    public Set<String> getAllKeys() { return m_128431_(); }
    public int m_128440_() { return tags.size(); }
    public boolean m_128456_() { return tags.isEmpty(); }
    public boolean isEmpty() { return m_128456_(); }
    public Tag m_128423_(String k) { return tags.get(k); }
    public Tag get(String k) { return m_128423_(k); }
    public byte m_128435_(String k) { Tag t = tags.get(k); return t == null ? 0 : t.m_7060_(); }
    public boolean m_128441_(String k) { return tags.containsKey(k); }
    public boolean contains(String k) { return m_128441_(k); }
    public boolean m_128425_(String k, int type) {
        byte id = m_128435_(k);
        return id == type || (type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE);
    }
    public boolean contains(String k, int type) { return m_128425_(k, type); }
    public void m_128473_(String k) { tags.remove(k); }
    public void remove(String k) { m_128473_(k); }
    public CompoundTag m_128391_(CompoundTag other) {
        other.tags.forEach((k, v) -> {
            if (v instanceof CompoundTag oc && tags.get(k) instanceof CompoundTag mine) mine.m_128391_(oc);
            else tags.put(k, v.m_6426_());
        });
        return this;
    }
    public CompoundTag merge(CompoundTag other) { return m_128391_(other); }

    /**
     * A null value is stored here, while Minecraft's put rejects it with an
     * IllegalArgumentException.
     */
    public Tag m_128365_(String k, Tag v) { return tags.put(k, v); }
    public Tag put(String k, Tag v) { return m_128365_(k, v); }
    public void m_128344_(String k, byte v) { tags.put(k, ByteTag.m_128266_(v)); }
    public void putByte(String k, byte v) { m_128344_(k, v); }
    public void m_128376_(String k, short v) { tags.put(k, new NumericTag(TAG_SHORT, v)); }
    public void m_128405_(String k, int v) { tags.put(k, IntTag.m_128679_(v)); }
    public void putInt(String k, int v) { m_128405_(k, v); }
    public void m_128356_(String k, long v) { tags.put(k, new NumericTag(TAG_LONG, v)); }
    public void putLong(String k, long v) { m_128356_(k, v); }
    public void m_128350_(String k, float v) { tags.put(k, new NumericTag(TAG_FLOAT, v)); }
    public void putFloat(String k, float v) { m_128350_(k, v); }
    public void m_128347_(String k, double v) { tags.put(k, new NumericTag(TAG_DOUBLE, v)); }
    public void putDouble(String k, double v) { m_128347_(k, v); }
    public void m_128359_(String k, String v) { tags.put(k, StringTag.m_129297_(v)); }
    public void putString(String k, String v) { m_128359_(k, v); }
    public void m_128379_(String k, boolean v) { tags.put(k, ByteTag.m_128273_(v)); }
    public void putBoolean(String k, boolean v) { m_128379_(k, v); }
    public void m_128382_(String k, byte[] v) { tags.put(k, new ArrayTag(TAG_BYTE_ARRAY, v)); }
    public void m_128385_(String k, int[] v) { tags.put(k, new ArrayTag(TAG_INT_ARRAY, v)); }
    public void putIntArray(String k, int[] v) { m_128385_(k, v); }
    public void m_128388_(String k, long[] v) { tags.put(k, new ArrayTag(TAG_LONG_ARRAY, v)); }
    public void m_128362_(String k, UUID u) {
        long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits();
        m_128385_(k, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }
    public void putUUID(String k, UUID u) { m_128362_(k, u); }

    private Number num(String k) { return tags.get(k) instanceof NumericTag n ? n.m_8103_() : 0; }
    public byte m_128445_(String k) { return num(k).byteValue(); }
    public byte getByte(String k) { return m_128445_(k); }
    public short m_128448_(String k) { return num(k).shortValue(); }
    public int m_128451_(String k) { return num(k).intValue(); }
    public int getInt(String k) { return m_128451_(k); }
    public long m_128454_(String k) { return num(k).longValue(); }
    public long getLong(String k) { return m_128454_(k); }
    public float m_128457_(String k) { return num(k).floatValue(); }
    public float getFloat(String k) { return m_128457_(k); }
    public double m_128459_(String k) { return num(k).doubleValue(); }
    public double getDouble(String k) { return m_128459_(k); }
    public boolean m_128471_(String k) { return m_128445_(k) != 0; }
    public boolean getBoolean(String k) { return m_128471_(k); }
    public String m_128461_(String k) { return tags.get(k) instanceof StringTag s ? s.m_7916_() : ""; }
    public String getString(String k) { return m_128461_(k); }
    public byte[] m_128463_(String k) { return tags.get(k) instanceof ArrayTag a && a.array() instanceof byte[] b ? b : new byte[0]; }
    public int[] m_128465_(String k) { return tags.get(k) instanceof ArrayTag a && a.array() instanceof int[] b ? b : new int[0]; }
    public int[] getIntArray(String k) { return m_128465_(k); }
    public long[] m_128467_(String k) { return tags.get(k) instanceof ArrayTag a && a.array() instanceof long[] b ? b : new long[0]; }
    public CompoundTag m_128469_(String k) { return tags.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    public CompoundTag getCompound(String k) { return m_128469_(k); }
    public ListTag m_128437_(String k, int type) {
        if (tags.get(k) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type)) return l;
        return new ListTag();
    }
    public ListTag getList(String k, int type) { return m_128437_(k, type); }
    public boolean m_128403_(String k) { return tags.get(k) instanceof ArrayTag a && a.array() instanceof int[] i && i.length == 4; }
    public boolean hasUUID(String k) { return m_128403_(k); }
    public UUID m_128342_(String k) {
        int[] a = m_128465_(k);
        if (a.length != 4) throw new IllegalArgumentException("Not a UUID tag: " + k);
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }
    public UUID getUUID(String k) { return m_128342_(k); }

    public boolean equals(Object o) { return o == this || o instanceof CompoundTag c && c.tags.equals(tags); }
    public int hashCode() { return tags.hashCode(); }
    /**
     * Keys are never quoted, unlike Minecraft's text form, which quotes keys holding characters
     * other than letters, digits and ._+-.
     */
    public String toString() {
        StringJoiner j = new StringJoiner(",", "{", "}");
        tags.forEach((k, v) -> j.add(k + ":" + v));
        return j.toString();
    }
}
