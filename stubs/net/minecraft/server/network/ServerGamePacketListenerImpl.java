// Stand-in for Minecraft's ServerGamePacketListenerImpl (not served by a registry): only the members this mod calls.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

// A player's server-side connection: packets sent to the client go to the Connection's outbox.
public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    public final MinecraftServer server;
    public final Connection f_9742_;
    public ServerPlayer f_9743_;
    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server; this.f_9742_ = connection; this.f_9743_ = player;
        connection.m_129505_(this);
    }
    public void m_9829_(Packet<?> packet) { f_9742_.m_129512_(packet); }
    public void send(Packet<?> packet) { m_9829_(packet); }
    public ServerPlayer m_142253_() { return f_9743_; }
}
