// Stand-in for Minecraft's Packet (not served by a registry): only the members this mod calls.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;

public interface Packet<T extends net.minecraft.network.PacketListener> {
    void m_5779_(FriendlyByteBuf buf);
    void m_5797_(T listener);
    default void write(FriendlyByteBuf buf) { m_5779_(buf); }
    default void handle(T listener) { m_5797_(listener); }
}
