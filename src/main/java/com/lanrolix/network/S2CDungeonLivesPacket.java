/*
 * Sends the current and maximum lives of a dungeon run to the client. The client marks itself as
 * being in a dungeon and shows those counts on the lives overlay.
 */
package com.lanrolix.network;

import com.lanrolix.client.DungeonLivesOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: current lives count.
 */
public class S2CDungeonLivesPacket {

    private final int lives;
    private final int maxLives;

    public S2CDungeonLivesPacket(int lives, int maxLives) {
        this.lives = lives;
        this.maxLives = maxLives;
    }

    public static S2CDungeonLivesPacket decode(FriendlyByteBuf buf) {
        // Reads two fixed-width ints. Java evaluates arguments left to right, so the first read
        // becomes lives and the second maxLives, matching encode.
        return new S2CDungeonLivesPacket(buf.readInt(), buf.readInt());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(lives);
        buf.writeInt(maxLives);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        DungeonLivesOverlay.setInDungeon(true, lives, maxLives))
        );
        ctx.get().setPacketHandled(true);
    }
}
