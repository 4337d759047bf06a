// Stand-in for Minecraft's ImageButton (not served by a registry): only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ImageButton extends Button {
    protected final ResourceLocation f_94223_;

    /**
     * Ignores u and v, unlike Minecraft.
     */
    public ImageButton(int x, int y, int width, int height, int u, int v, ResourceLocation texture, OnPress onPress) {
        super(x, y, width, height, Component.m_237119_(), onPress, f_252438_);
        this.f_94223_ = texture;
    }
}
