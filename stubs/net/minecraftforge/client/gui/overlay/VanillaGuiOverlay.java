// Stand-in for Forge's VanillaGuiOverlay (not served by a registry): only the members this mod calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    CHAT_PANEL("chat_panel");

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id) { this.type = new NamedGuiOverlay(new ResourceLocation("minecraft", id), (gui, g, pt, w, h) -> {}); }

    public NamedGuiOverlay type() { return type; }
}
