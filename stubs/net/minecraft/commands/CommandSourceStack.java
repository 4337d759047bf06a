// Stand-in for Minecraft's CommandSourceStack (not served by a registry): only the members this mod calls.
package net.minecraft.commands;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

// Who runs a command; feedback is kept in a list and also sent to a player source.
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final int permissionLevel;
    private final String textName;
    public final List<Component> feedback = new ArrayList<>();
    public final List<Component> failures = new ArrayList<>();
    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, int permissionLevel, String textName) {
        this.server = server; this.level = level; this.entity = entity; this.permissionLevel = permissionLevel; this.textName = textName;
    }
    public boolean m_6761_(int level) { return permissionLevel >= level; }
    public boolean hasPermission(int level) { return m_6761_(level); }
    public Entity m_81373_() { return entity; }
    public Entity getEntity() { return entity; }
    public MinecraftServer m_81377_() { return server; }
    public MinecraftServer getServer() { return server; }
    public ServerLevel m_81372_() { return level; }
    public ServerLevel getLevel() { return level; }
    public String m_81368_() { return textName; }
    public String getTextName() { return textName; }
    private void tell(Component c) { if (entity instanceof net.minecraft.world.entity.player.Player p) p.m_213846_(c); }
    /**
     * allowLogging is ignored in this stub, so nothing is relayed to operators as Minecraft does.
     */
    public void m_288197_(Supplier<Component> msg, boolean allowLogging) { Component c = msg.get(); feedback.add(c); tell(c); }
    public void sendSuccess(Supplier<Component> msg, boolean allowLogging) { m_288197_(msg, allowLogging); }
    /**
     * The message is kept and sent as given, without the red style Minecraft adds to failures.
     */
    public void m_81352_(Component msg) { failures.add(msg); tell(msg); }
    public void sendFailure(Component msg) { m_81352_(msg); }
}
