// Stand-in for Minecraft's IntTag (not served by a registry): only the members this mod calls.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private IntTag(int v) { super(TAG_INT, v); }
    /**
     * Always a new tag; Minecraft reuses cached tags for small values.
     */
    public static IntTag m_128679_(int v) { return new IntTag(v); }
    public static IntTag valueOf(int v) { return m_128679_(v); }
}
