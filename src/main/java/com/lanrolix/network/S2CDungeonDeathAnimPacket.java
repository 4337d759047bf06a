/*
 * Sends the number of dungeon lives left from server to client, where handle queues
 * DungeonDeathOverlay.startDeathAnimation with that count on the client side only.
 */
package com.lanrolix.network;

import com.lanrolix.client.DungeonDeathOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: the player died in the dungeon — play the death animation with the lives left.
 */
public class S2CDungeonDeathAnimPacket {

    /**
     * Passed to the overlay unchanged; this class checks no range, so zero or negative counts go
     * through as they are.
     */
    private final int livesLeft;

    public S2CDungeonDeathAnimPacket(int livesLeft) {
        this.livesLeft = livesLeft;
    }

    public static S2CDungeonDeathAnimPacket decode(FriendlyByteBuf buf) {
        return new S2CDungeonDeathAnimPacket(buf.readInt());
    }

    public void encode(FriendlyByteBuf buf) {
        // Written as a four-byte int to match readInt in decode; any further field must be written
        // and read in the same order.
        buf.writeInt(livesLeft);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        DungeonDeathOverlay.startDeathAnimation(livesLeft))
        );
        ctx.get().setPacketHandled(true);
    }
}
