/*
 * Tells the client which intro dialog to open by sending its id as a single string. The client
 * handler gets the packet itself and reads the id from it.
 */
package com.lanrolix.network;

import com.lanrolix.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client packet to show the Dungeon Intro Dialog with a specific dialog ID.
 */
public class S2COpenIntroDialogPacket {

    private String dialogId;

    public S2COpenIntroDialogPacket(String dialogId) {
        this.dialogId = dialogId;
    }

    public S2COpenIntroDialogPacket(FriendlyByteBuf buf) {
        this.dialogId = buf.m_130277_(); // readUtf
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(dialogId);
    }

    public static S2COpenIntroDialogPacket decode(FriendlyByteBuf buf) {
        return new S2COpenIntroDialogPacket(buf);
    }

    /**
     * The only way code outside this class can read the id. This matters because handle passes the
     * packet, not the string, to the client handler.
     */
    public String getDialogId() {
        return dialogId;
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            // This only runs on the client
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    ClientPacketHandlers.handleOpenIntroDialog(this)
            );
        });
        context.get().setPacketHandled(true);
    }
}
