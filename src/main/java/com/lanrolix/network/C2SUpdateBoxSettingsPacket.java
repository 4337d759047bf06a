/*
 * Sends seven follow, attack, glow and fade settings from the client to the server. The server
 * stores each one under its own key in the player's persistent data. It then echoes the values
 * back in an S2CSyncBoxSettingsPacket, together with the stored panel-unlocked flag, so the client
 * shows what the server actually holds.
 */
package com.lanrolix.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class C2SUpdateBoxSettingsPacket {
    
    public final boolean followActive;
    public final boolean attackEnabled;
    public final int attackMode;
    public final String targetNames;
    public final boolean glowEnabled;
    public final int glowColor;
    public final boolean fadeEnabled;
    
    public C2SUpdateBoxSettingsPacket(boolean followActive, boolean attackEnabled, int attackMode, String targetNames, boolean glowEnabled, int glowColor, boolean fadeEnabled) {
        this.followActive = followActive;
        this.attackEnabled = attackEnabled;
        this.attackMode = attackMode;
        // A null name list becomes an empty string, so encode always has a string to write and the
        // stored value is never null.
        this.targetNames = targetNames != null ? targetNames : "";
        this.glowEnabled = glowEnabled;
        this.glowColor = glowColor;
        this.fadeEnabled = fadeEnabled;
    }
    
    public static void encode(C2SUpdateBoxSettingsPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.followActive);
        buf.writeBoolean(msg.attackEnabled);
        buf.writeInt(msg.attackMode);
        // The target name string is written with a 512 limit that decode reads with the same
        // limit. Every field must be written and read in the same order.
        buf.m_130072_(msg.targetNames, 512);
        buf.writeBoolean(msg.glowEnabled);
        buf.writeInt(msg.glowColor);
        buf.writeBoolean(msg.fadeEnabled);
    }
    
    public static C2SUpdateBoxSettingsPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments from left to right, so these reads follow the exact
        // order used by encode.
        return new C2SUpdateBoxSettingsPacket(
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readInt(),
            buf.m_130136_(512),
            buf.readBoolean(),
            buf.readInt(),
            buf.readBoolean()
        );
    }
    
    public static void handle(C2SUpdateBoxSettingsPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                // Each setting is stored as received, overwriting any earlier value under the same
                // key.
                player.getPersistentData().m_128379_("lanrolix_setting_follow", msg.followActive);
                player.getPersistentData().m_128379_("lanrolix_setting_attack_enabled", msg.attackEnabled);
                player.getPersistentData().m_128405_("lanrolix_attack_mode", msg.attackMode);
                player.getPersistentData().m_128359_("lanrolix_target_names", msg.targetNames);
                player.getPersistentData().m_128379_("lanrolix_setting_glow", msg.glowEnabled);
                player.getPersistentData().m_128405_("lanrolix_setting_glow_color", msg.glowColor);
                player.getPersistentData().m_128379_("lanrolix_setting_fade", msg.fadeEnabled);
                
                // The unlocked flag comes from server-side data, not from the packet, so the
                // client cannot set it through this message.
                boolean unlocked = player.getPersistentData().m_128471_("lanrolix_unlocked_panel");
                LanrolixPackets.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                    new S2CSyncBoxSettingsPacket(unlocked, msg.followActive, msg.attackEnabled, msg.attackMode, msg.targetNames, msg.glowEnabled, msg.glowColor, msg.fadeEnabled));
            }
        });
        // Marked handled immediately, before the queued write and reply have run.
        context.setPacketHandled(true);
    }
}
