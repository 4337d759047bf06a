// Stand-in for Minecraft's Connection (not served by a registry): only the members this mod calls.
package net.minecraft.network;

import java.util.*;
import net.minecraft.network.protocol.Packet;

// No sockets: sent packets wait in an outbox that the host drains to the other side.
public class Connection {
    private final Deque<Packet<?>> outbox = new ArrayDeque<>();
    private PacketListener listener;
    public void m_129505_(PacketListener l) { listener = l; }
    public PacketListener m_129538_() { return listener; }
    public void m_129512_(Packet<?> p) { outbox.add(p); }
    public void send(Packet<?> p) { m_129512_(p); }
    public Packet<?> poll() { return outbox.poll(); }
    public boolean m_129536_() { return true; }
}
