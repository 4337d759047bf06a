// Stand-in for Minecraft's ServerPlayer (not served by a registry): only the members this mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    private final PlayerAdvancements advancements = new PlayerAdvancements();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0f, profile);
        this.f_8924_ = server;
    }

    @Override public MinecraftServer m_20194_() { return f_8924_; }
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public ServerLevel serverLevel() { return m_284548_(); }
    public PlayerAdvancements m_8960_() { return advancements; }
    public PlayerAdvancements getAdvancements() { return advancements; }

    // closes the open menu, as the container-close packet does: the menu is told it was removed and the inventory menu is open again
    public void m_6915_() { f_36096_.m_6877_(this); f_36096_ = f_36095_; }

    // moves the player to another level: flagged removed while the old level looks it up (which drops removed entities), then added to the new one
    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        m_8127_();
        if (target != m_9236_()) {
            m_146912_(RemovalReason.CHANGED_DIMENSION);
            m_9236_().m_6815_(m_19879_());
            unsetRemoved();
            m_284535_(target);
            m_7678_(x, y, z, yRot, xRot);
            target.m_7967_(this);
        } else {
            m_7678_(x, y, z, yRot, xRot);
        }
    }
}
