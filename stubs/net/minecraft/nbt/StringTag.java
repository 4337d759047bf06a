// Stand-in for Minecraft's StringTag (not served by a registry): only the members this mod calls.
package net.minecraft.nbt;

import java.io.*;

public class StringTag implements Tag {
    private final String data;
    private StringTag(String s) { this.data = s; }
    public static StringTag m_129297_(String s) { return new StringTag(s); }
    public static StringTag valueOf(String s) { return m_129297_(s); }
    public byte m_7060_() { return TAG_STRING; }
    public Tag m_6426_() { return this; }
    public String m_7916_() { return data; }
    public void write(DataOutput out) throws IOException { out.writeUTF(data); }
    public boolean equals(Object o) { return o instanceof StringTag s && s.data.equals(data); }
    public int hashCode() { return data.hashCode(); }
    /**
     * Always double quotes; Minecraft may pick single quotes.
     */
    public String toString() { return '"' + data.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
