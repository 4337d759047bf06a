/*
 * Carries no data from server to client; its arrival alone closes the intro dialog. Decode builds
 * an empty packet, encode writes nothing, and handle queues the close on the receiving side's main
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
 * Server -> Client: closes an open intro dialog (sent when the player takes damage).
 */
public class S2CCloseIntroDialogPacket {

    public static S2CCloseIntroDialogPacket decode(FriendlyByteBuf buf) {
        return new S2CCloseIntroDialogPacket();
    }

    public void encode(FriendlyByteBuf buf) {
        // No data
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the inner supplier only on the client, so ClientPacketHandlers is only
        // touched there; setPacketHandled is called right away, not inside the queued work.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandlers.handleCloseIntroDialog(this))
        );
        ctx.get().setPacketHandled(true);
    }
}
