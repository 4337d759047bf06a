// Stand-in for Minecraft's NumericTag (not served by a registry): only the members this mod calls.
package net.minecraft.nbt;

import java.io.*;

/**
 * One class serves every numeric id here, where Minecraft has a separate class for each number
 * type.
 */
public class NumericTag implements Tag {
    private final byte id;
    private final Number value;
    public NumericTag(byte id, Number value) { this.id = id; this.value = value; }
    public byte m_7060_() { return id; }
    public Tag m_6426_() { return this; }
    public Number m_8103_() { return value; }
    public byte m_7063_() { return value.byteValue(); }
    public short m_7053_() { return value.shortValue(); }
    public int m_7047_() { return value.intValue(); }
    public long m_7046_() { return value.longValue(); }
    public float m_7057_() { return value.floatValue(); }
    public double m_7061_() { return value.doubleValue(); }
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_SHORT -> out.writeShort(value.shortValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }
    public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }
    public int hashCode() { return value.hashCode() * 31 + id; }
    public String toString() {
        return switch (id) { case TAG_BYTE -> value + "b"; case TAG_SHORT -> value + "s"; case TAG_LONG -> value + "L"; case TAG_FLOAT -> value + "f"; case TAG_DOUBLE -> value + "d"; default -> value.toString(); };
    }
}
