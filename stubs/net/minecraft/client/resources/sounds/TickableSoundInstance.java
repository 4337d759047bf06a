// Stand-in for Minecraft's TickableSoundInstance (not served by a registry): only the members this mod calls.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean m_7801_();
    void m_7788_();
}
