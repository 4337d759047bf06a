/*
 * Carries a dungeon type and a party size from server to client, where handling it opens the
 * dungeon loading screen with those two values.
 */
package com.lanrolix.network;

import com.lanrolix.client.DungeonLoadingScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: a dungeon is starting — show the loading screen.
 * Carries the dungeon type and the number of party members entering.
 */
public class S2CDungeonEnterPacket {

    private final String dungeonType;
    private final int totalPlayers;

    public S2CDungeonEnterPacket(String dungeonType, int totalPlayers) {
        this.dungeonType = dungeonType;
        this.totalPlayers = totalPlayers;
    }

    /**
     * Reads the type and then the count, the same order encode writes them.
     */
    public static S2CDungeonEnterPacket decode(FriendlyByteBuf buf) {
        return new S2CDungeonEnterPacket(buf.m_130277_(), buf.m_130242_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(dungeonType);
        buf.m_130130_(totalPlayers);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The screen opens later on the client's main thread rather than on the network thread
        // that calls handle. The nested lambdas keep the client screen class from being touched on
        // a dedicated server.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        DungeonLoadingScreen.show(dungeonType, totalPlayers))
        );
        ctx.get().setPacketHandled(true);
    }
}
