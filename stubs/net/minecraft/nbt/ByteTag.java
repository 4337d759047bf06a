// Stand-in for Minecraft's ByteTag (not served by a registry): only the members this mod calls.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private ByteTag(byte v) { super(TAG_BYTE, v); }
    public static ByteTag m_128266_(byte v) { return new ByteTag(v); }
    public static ByteTag m_128273_(boolean v) { return new ByteTag((byte) (v ? 1 : 0)); }
}
