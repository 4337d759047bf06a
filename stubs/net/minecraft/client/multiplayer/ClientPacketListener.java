// Stand-in for Minecraft's ClientPacketListener (not served by a registry): only the members this mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.protocol.Packet;

public class ClientPacketListener {
    public final Map<UUID, PlayerInfo> playerInfos = new LinkedHashMap<>();
    // Vanilla packets the client sent; the host hands them to the server side.
    public final List<Packet<?>> sent = new ArrayList<>();

    public PlayerInfo m_104949_(UUID id) { return playerInfos.get(id); }

    public void m_104955_(Packet<?> packet) { sent.add(packet); }
}
