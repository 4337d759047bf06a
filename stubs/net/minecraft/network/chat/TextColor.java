// Stand-in for Minecraft's TextColor (not served by a registry): only the members this mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;
    private TextColor(int value, String name) { this.value = value & 0xFFFFFF; this.name = name; }
    public static TextColor m_131266_(int rgb) { return new TextColor(rgb, null); }
    public static TextColor fromRgb(int rgb) { return m_131266_(rgb); }
    /**
     * Each call builds a new instance here, where Minecraft returns one shared color per
     * formatting code, so compare colors with equals.
     */
    public static TextColor m_131270_(ChatFormatting f) { return f.isColor() ? new TextColor(f.getColor(), f.getName()) : null; }
    public static TextColor fromLegacyFormat(ChatFormatting f) { return m_131270_(f); }
    public int m_131265_() { return value; }
    public int getValue() { return value; }
    public String m_131274_() { return name != null ? name : String.format("#%06X", value); }
    public boolean equals(Object o) { return o instanceof TextColor t && t.value == value; }
    public int hashCode() { return value; }
    public String toString() { return m_131274_(); }
}
