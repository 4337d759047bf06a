// Stand-in for Minecraft's Tesselator (not served by a registry): only the members this mod calls.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder(2097152);

    public static Tesselator m_85913_() { return INSTANCE; }

    public BufferBuilder m_85915_() { return builder; }

    /**
     * Only ends the builder; Minecraft's also draws what was built.
     */
    public void m_85914_() { builder.end(); }
}
