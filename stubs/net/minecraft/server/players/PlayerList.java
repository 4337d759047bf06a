// Stand-in for Minecraft's PlayerList (not served by a registry): only the members this mod calls.
package net.minecraft.server.players;

import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    public PlayerList(MinecraftServer server) { this.server = server; }
    public MinecraftServer m_7873_() { return server; }
    public void add(ServerPlayer p) { if (!players.contains(p)) players.add(p); }
    public void m_11286_(ServerPlayer p) { players.remove(p); }
    public void remove(ServerPlayer p) { m_11286_(p); }
    public List<ServerPlayer> m_11314_() { return players; }
    public List<ServerPlayer> getPlayers() { return m_11314_(); }
    public ServerPlayer m_11259_(UUID id) { for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p; return null; }
    public ServerPlayer getPlayer(UUID id) { return m_11259_(id); }
    public int m_11309_() { return players.size(); }
    /**
     * The overlay flag is ignored here; the game shows such messages above the hotbar and also
     * logs them.
     */
    public void m_240416_(Component msg, boolean overlay) { for (ServerPlayer p : players) p.m_213846_(msg); }
}
