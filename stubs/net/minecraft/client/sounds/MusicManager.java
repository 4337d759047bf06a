// Stand-in for Minecraft's MusicManager (not served by a registry): only the members this mod calls.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class MusicManager {
    public SoundInstance currentMusic;

    public void m_120186_() {
        if (currentMusic != null) {
            net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120399_(currentMusic);
            currentMusic = null;
        }
    }
}
