// Stand-in for catnip's Color (not served by a registry): only the members this mod calls.
package net.createmod.catnip.theme;

public class Color {
    protected int value;

    public Color(int rgb) { this(rgb, false); }

    public Color(int argb, boolean hasAlpha) { value = hasAlpha ? argb : 0xFF000000 | argb; }

    public Color(int r, int g, int b, int a) { value = ((a & 255) << 24) | ((r & 255) << 16) | ((g & 255) << 8) | (b & 255); }

    public int getRGB() { return value; }

    public int getRed() { return (value >> 16) & 255; }

    public int getGreen() { return (value >> 8) & 255; }

    public int getBlue() { return value & 255; }

    public int getAlpha() { return (value >>> 24) & 255; }

    public Color copy() { return new Color(value, true); }
}
