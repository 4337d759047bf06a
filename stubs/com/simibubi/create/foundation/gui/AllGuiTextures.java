// Stand-in for Create's AllGuiTextures (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public enum AllGuiTextures {
    JEI_SLOT("jei/widgets", 18, 18),
    JEI_ARROW("jei/widgets", 19, 10, 42, 10),
    JEI_SHADOW("jei/widgets", 0, 56, 52, 11);

    public final ResourceLocation location;
    private final int startX, startY, width, height;

    AllGuiTextures(String location, int width, int height) { this(location, 0, 0, width, height); }

    AllGuiTextures(String location, int startX, int startY, int width, int height) {
        this.location = new ResourceLocation("create", "textures/gui/" + location + ".png");
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
    }

    public int getStartX() { return startX; }

    public int getStartY() { return startY; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public void render(GuiGraphics graphics, int x, int y) { graphics.m_280218_(location, x, y, startX, startY, width, height); }
}
