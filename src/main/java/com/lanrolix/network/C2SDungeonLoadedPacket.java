/*
 * Carries no data, so decode builds an empty packet and encode writes nothing; only its arrival
 * matters, and it hands the sending player to DungeonManager.onPlayerLoaded on the server.
 */
package com.lanrolix.network;

import com.lanrolix.dungeon.DungeonManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from client to server when the player has finished loading the dungeon terrain.
 */
public class C2SDungeonLoadedPacket {

    public static C2SDungeonLoadedPacket decode(FriendlyByteBuf buf) {
        return new C2SDungeonLoadedPacket();
    }

    public void encode(FriendlyByteBuf buf) {
        // No data
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // The manager is looked up from the sender's own server, and a packet that arrives
            // without a sender player is dropped before it reaches the manager.
            DungeonManager.get(player.f_8924_).onPlayerLoaded(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
