// Stand-in for Minecraft's SoundInstance (not served by a registry): only the members this mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation m_7904_();
    float m_7769_();

    enum Attenuation { NONE, LINEAR }
}
