// Stand-in for Minecraft's ServerboundSetCarriedItemPacket (not served by a registry): only the members this mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;

public class ServerboundSetCarriedItemPacket implements Packet<ServerGamePacketListener> {
    private final int slot;
    public ServerboundSetCarriedItemPacket(int slot) { this.slot = slot; }
    public ServerboundSetCarriedItemPacket(FriendlyByteBuf b) { this(b.readShort()); }
    public void m_5779_(FriendlyByteBuf b) { b.writeShort(slot); }
    public void m_5797_(ServerGamePacketListener l) { l.m_7798_(this); }
    public int m_134500_() { return slot; }
    public int getSlot() { return slot; }
}
