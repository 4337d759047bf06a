/*
 * Carries no data from server to client; its arrival makes the client open the dungeon exit
 * confirmation. Decode and encode carry no bytes.
 */
package com.lanrolix.network;

import com.lanrolix.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: the player reached the exit portal — ask whether to leave the dungeon.
 */
public class S2CDungeonExitConfirmPacket {

    public static S2CDungeonExitConfirmPacket decode(FriendlyByteBuf buf) {
        return new S2CDungeonExitConfirmPacket();
    }

    public void encode(FriendlyByteBuf buf) {
        // No data
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The inner supplier runs only on the client, so ClientPacketHandlers is only reached
        // there; on any other side the packet is still marked handled.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandlers.openDungeonExitConfirm())
        );
        ctx.get().setPacketHandled(true);
    }
}
