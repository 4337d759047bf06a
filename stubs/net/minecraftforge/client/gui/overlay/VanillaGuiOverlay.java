// Stand-in for Forge's VanillaGuiOverlay (not served by a registry): only the members this mod calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    CHAT_PANEL("chat_panel"),
    PLAYER_LIST("player_list");

    private final NamedGuiOverlay type;

    /**
     * These draw nothing, unlike Forge's.
     */
    VanillaGuiOverlay(String id) { this.type = new NamedGuiOverlay(new ResourceLocation("minecraft", id), (gui, g, pt, w, h) -> {}); }

    public ResourceLocation id() { return type.id(); }

    public NamedGuiOverlay type() { return type; }
}
