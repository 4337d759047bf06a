package com.lanrolix.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: the player closed the intro dialog, so the next dialog may open.
 */
public class C2SDialogClosedPacket {

    /**
     * No payload: decode reads nothing and encode writes nothing, and the two must stay matched.
     */
    public static C2SDialogClosedPacket decode(FriendlyByteBuf buf) {
        return new C2SDialogClosedPacket();
    }

    public void encode(FriendlyByteBuf buf) {
        // No data
    }

    /**
     * Clears the flag that IntroTriggerHandler sets when it opens a dialog.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The work runs on the server thread, where the player's persistent data is changed.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Set to false rather than removed, so the key stays present after the first dialog.
            player.getPersistentData().putBoolean("lanrolix_dialog_active", false);
        });
        ctx.get().setPacketHandled(true);
    }
}
