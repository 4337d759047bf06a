/*
 * Carries the box panel settings as five booleans, two ints and one string, written and read in
 * one fixed order. The decoded packet is handed to ClientPacketHandlers on the client's main
 * thread.
 */
package com.lanrolix.network;

import com.lanrolix.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: syncs the player's box panel settings to the client.
 */
public class S2CSyncBoxSettingsPacket {

    public final boolean unlockedPanel;
    public final boolean followActive;
    public final boolean attackEnabled;
    public final int     attackMode;
    public final String  targetNames;
    public final boolean glowEnabled;
    public final int     glowColor;
    public final boolean fadeEnabled;

    public S2CSyncBoxSettingsPacket(boolean unlockedPanel, boolean followActive,
                                     boolean attackEnabled, int attackMode,
                                     String targetNames,
                                     boolean glowEnabled, int glowColor,
                                     boolean fadeEnabled) {
        this.unlockedPanel  = unlockedPanel;
        this.followActive   = followActive;
        this.attackEnabled  = attackEnabled;
        this.attackMode     = attackMode;
        // A null name list becomes an empty string, so encode never passes null to the buffer and
        // the client always receives a string.
        this.targetNames    = targetNames != null ? targetNames : "";
        this.glowEnabled    = glowEnabled;
        this.glowColor      = glowColor;
        this.fadeEnabled    = fadeEnabled;
    }

    // ── Serialisation ─────────────────────────────────────────────────────────

    public static void encode(S2CSyncBoxSettingsPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlockedPanel);
        buf.writeBoolean(msg.followActive);
        buf.writeBoolean(msg.attackEnabled);
        buf.writeInt(msg.attackMode);
        // 512 caps the string length, and encode and decode must use the same limit. A longer
        // string makes the buffer throw rather than truncate.
        buf.m_130072_(msg.targetNames, 512); // m_130072_ = writeUtf
        buf.writeBoolean(msg.glowEnabled);
        buf.writeInt(msg.glowColor);
        buf.writeBoolean(msg.fadeEnabled);
    }

    /**
     * Values are read in the constructor's parameter order, which matches encode's write order
     * field by field. The string sits between attackMode and glowEnabled in both.
     */
    public static S2CSyncBoxSettingsPacket decode(FriendlyByteBuf buf) {
        return new S2CSyncBoxSettingsPacket(
                buf.readBoolean(),  // unlockedPanel
                buf.readBoolean(),  // followActive
                buf.readBoolean(),  // attackEnabled
                buf.readInt(),      // attackMode
                buf.m_130136_(512), // targetNames (m_130136_ = readUtf)
                buf.readBoolean(),  // glowEnabled
                buf.readInt(),      // glowColor
                buf.readBoolean()); // fadeEnabled
    }

    // ── Handler ───────────────────────────────────────────────────────────────

    public static void handle(S2CSyncBoxSettingsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Work is queued onto the main thread and runs only on the client dist, which keeps the
        // client-side handler class off a dedicated server.
        context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                        () -> ClientPacketHandlers.handleSyncBoxSettings(msg)));
        context.setPacketHandled(true);
    }
}
