// Stand-in for Minecraft's GuiGraphics (not served by a registry): only the members this mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Its text draws only return end positions, and every fill, blit, scissor, tooltip and text draw
 * is a no-op in this stub, while Minecraft's GuiGraphics renders them.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft) { this.minecraft = minecraft; }

    public int m_280182_() { return minecraft.m_91268_().m_85445_(); }
    public int m_280206_() { return minecraft.m_91268_().m_85446_(); }
    public PoseStack m_280168_() { return pose; }

    public void m_280588_(int x1, int y1, int x2, int y2) {}
    public void m_280618_() {}
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {}
    public void m_280637_(int x, int y, int width, int height, int color) {}

    public int m_280488_(Font font, String text, int x, int y, int color) { return m_280056_(font, text, x, y, color, true); }
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { return text == null ? 0 : x + font.m_92895_(text) + (shadow ? 1 : 0); }
    public int m_280430_(Font font, Component text, int x, int y, int color) { return m_280614_(font, text, x, y, color, true); }
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return x + font.m_92852_(text) + (shadow ? 1 : 0); }
    public void m_280137_(Font font, String text, int x, int y, int color) { m_280488_(font, text, x - font.m_92895_(text) / 2, y, color); }
    public void m_280653_(Font font, Component text, int x, int y, int color) { m_280430_(font, text, x - font.m_92852_(text) / 2, y, color); }
    public void m_280554_(Font font, Component text, int x, int y, int width, int color) {}

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {}

    public void m_280218_(ResourceLocation tex, int x, int y, int u, int v, int width, int height) { m_280163_(tex, x, y, u, v, width, height, 256, 256); }
    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) { m_280411_(tex, x, y, width, height, u, v, width, height, texWidth, texHeight); }
    public void m_280411_(ResourceLocation tex, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int texWidth, int texHeight) {}
}
