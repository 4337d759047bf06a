/*
 * Tells the client that a dungeon run has ended and carries a reason string. Handling it clears
 * the lives overlay and fades out the dungeon music.
 */
package com.lanrolix.network;

import com.lanrolix.client.DungeonLivesOverlay;
import com.lanrolix.client.DungeonMusicManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: the run is over — hide lives overlay, stop music.
 * Carries the reason the run ended.
 */
public class S2CDungeonExitPacket {

    private final String reason;

    public S2CDungeonExitPacket(String reason) {
        this.reason = reason;
    }

    /**
     * Reads back the single string that encode writes.
     */
    public static S2CDungeonExitPacket decode(FriendlyByteBuf buf) {
        return new S2CDungeonExitPacket(buf.m_130277_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(reason);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                    // Passing false with both counts at zero takes the overlay out of its
                    // in-dungeon state, the counterpart of the true sent by the lives packet.
                    DungeonLivesOverlay.setInDungeon(false, 0, 0);
                    DungeonMusicManager.fadeOutAndStop();
                })
        );
        ctx.get().setPacketHandled(true);
    }
}
