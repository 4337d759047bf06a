/*
 * Handles a player's request to leave a dungeon through the victory exit. The packet has no
 * payload; it is only a signal. On the server thread, the handler requires that the sender is in
 * the dungeon dimension, that a DungeonManager exists and that the sender belongs to a dungeon
 * instance. Only when all three checks pass does it call the manager's victoryExit for that player
 * and instance. A failed dimension or instance check is logged as a warning, while a missing
 * manager is dropped silently.
 */
package com.lanrolix.network;

import com.lanrolix.dungeon.DungeonInstance;
import com.lanrolix.dungeon.DungeonManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sent from client to server when the player confirms exit from the victory screen.
 */
public class C2SDungeonExitConfirmPacket {

    private static final Logger LOGGER = LoggerFactory.getLogger(C2SDungeonExitConfirmPacket.class);

    /**
     * With no payload, decode reads nothing and just builds a new instance.
     */
    public static C2SDungeonExitConfirmPacket decode(FriendlyByteBuf buf) {
        return new C2SDungeonExitConfirmPacket();
    }

    public void encode(FriendlyByteBuf buf) {
        // No data
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Verify player is in dungeon
            if (!player.m_9236_().m_46472_().equals(DungeonManager.DUNGEON_DIMENSION)) {
                LOGGER.warn("[DungeonPortal] Player {} tried to exit but is not in dungeon!", player.m_7755_().getString());
                return;
            }

            DungeonManager manager = DungeonManager.get(player.f_8924_);
            if (manager == null) return;

            DungeonInstance instance = manager.getInstanceForPlayer(player.m_20148_());
            if (instance == null) {
                LOGGER.warn("[DungeonPortal] Player {} not in any dungeon instance!", player.m_7755_().getString());
                return;
            }

            // The instance found for this player is the one passed to victoryExit, so a player can
            // only exit their own dungeon.
            manager.victoryExit(player, instance);
        });
        ctx.get().setPacketHandled(true);
    }
}
