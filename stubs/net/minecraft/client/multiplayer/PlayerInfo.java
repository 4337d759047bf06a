// Stand-in for Minecraft's PlayerInfo (not served by a registry): only the members this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final ResourceLocation skin;

    public PlayerInfo(ResourceLocation skin) { this.skin = skin; }

    public ResourceLocation m_105337_() { return skin; }
}
