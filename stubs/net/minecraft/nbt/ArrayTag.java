// Stand-in for Minecraft's array tags (not served by a registry): only the members this mod calls.
package net.minecraft.nbt;

import java.io.*;

public class ArrayTag implements Tag {
    private final byte id;
    private final Object array;
    public ArrayTag(byte id, Object array) { this.id = id; this.array = array; }
    public byte m_7060_() { return id; }
    public Object array() { return array; }
    public Tag m_6426_() {
        if (array instanceof byte[] b) return new ArrayTag(id, b.clone());
        if (array instanceof int[] a) return new ArrayTag(id, a.clone());
        return new ArrayTag(id, ((long[]) array).clone());
    }
    public void write(DataOutput out) throws IOException {
        if (array instanceof byte[] b) { out.writeInt(b.length); out.write(b); }
        else if (array instanceof int[] a) { out.writeInt(a.length); for (int v : a) out.writeInt(v); }
        else { long[] a = (long[]) array; out.writeInt(a.length); for (long v : a) out.writeLong(v); }
    }
    public boolean equals(Object o) { return o instanceof ArrayTag t && t.id == id && java.util.Objects.deepEquals(t.array, array); }
    /**
     * Hashes only the type id, unlike Minecraft's array tags, which hash the array contents.
     */
    public int hashCode() { return id; }
    public String toString() {
        String p = id == TAG_BYTE_ARRAY ? "B" : id == TAG_INT_ARRAY ? "I" : "L";
        String body = array instanceof byte[] b ? java.util.Arrays.toString(b) : array instanceof int[] i ? java.util.Arrays.toString(i) : java.util.Arrays.toString((long[]) array);
        return "[" + p + ";" + body.substring(1, body.length() - 1).replace(" ", "") + "]";
    }
}
