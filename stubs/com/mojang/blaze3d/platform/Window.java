// Stand-in for Minecraft's Window (not served by a registry): only the members this mod calls.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * A fixed handle of 1; Minecraft's Window holds the native window's handle.
     */
    private final long handle = 1L;
    private int guiScaledWidth, guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) { this.guiScaledWidth = guiScaledWidth; this.guiScaledHeight = guiScaledHeight; }

    public long m_85439_() { return handle; }
    public int m_85445_() { return guiScaledWidth; }
    public int m_85446_() { return guiScaledHeight; }
    public void setGuiScaledSize(int width, int height) { guiScaledWidth = width; guiScaledHeight = height; }
}
