// Stand-in for Minecraft's ClientboundTeleportEntityPacket (not served by a registry): only the members this mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundTeleportEntityPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final double x, y, z;
    private final byte yRot, xRot;
    private final boolean onGround;
    public ClientboundTeleportEntityPacket(Entity e) {
        id = e.m_19879_(); x = e.m_20185_(); y = e.m_20186_(); z = e.m_20189_();
        yRot = (byte) (int) (e.m_146908_() * 256f / 360f); xRot = (byte) (int) (e.m_146909_() * 256f / 360f); onGround = e.m_20096_();
    }
    public ClientboundTeleportEntityPacket(FriendlyByteBuf b) {
        id = b.m_130242_(); x = b.readDouble(); y = b.readDouble(); z = b.readDouble(); yRot = b.readByte(); xRot = b.readByte(); onGround = b.readBoolean();
    }
    public void m_5779_(FriendlyByteBuf b) { b.m_130130_(id); b.writeDouble(x); b.writeDouble(y); b.writeDouble(z); b.writeByte(yRot); b.writeByte(xRot); b.writeBoolean(onGround); }
    public void m_5797_(ClientGamePacketListener l) { l.m_6224_(this); }
    public int m_133545_() { return id; }
    public double m_133546_() { return x; }
    public double m_133547_() { return y; }
    public double m_133548_() { return z; }
    public byte m_133549_() { return yRot; }
    public byte m_133550_() { return xRot; }
    public boolean m_133551_() { return onGround; }
}
