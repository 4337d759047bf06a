// Stand-in for Minecraft's ClientGamePacketListener (not served by a registry): only the members this mod calls.
package net.minecraft.network.protocol.game;

// Each handler has a default body: the client host overrides the ones it acts on.
public interface ClientGamePacketListener extends net.minecraft.network.PacketListener {
    default void m_5771_(ClientboundBlockEntityDataPacket p) {}
    default void m_6224_(ClientboundTeleportEntityPacket p) {}
}
