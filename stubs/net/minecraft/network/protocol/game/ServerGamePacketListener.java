// Stand-in for Minecraft's ServerGamePacketListener (not served by a registry): only the members this mod calls.
package net.minecraft.network.protocol.game;

// Each handler has a default body: the server host overrides the ones it acts on.
public interface ServerGamePacketListener extends net.minecraft.network.PacketListener {
    default void m_7798_(ServerboundSetCarriedItemPacket p) {}
}
