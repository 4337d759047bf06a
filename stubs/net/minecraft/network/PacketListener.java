// Stand-in for Minecraft's PacketListener (not served by a registry): only the members this mod calls.
package net.minecraft.network;

public interface PacketListener {
    default boolean m_6198_() { return true; }
}
