/*
 * Reports to the client how many players have loaded a dungeon level, out of how many, plus an
 * all-loaded flag. The client handler receives the whole packet and reads these values through the
 * getters.
 */
package com.lanrolix.network;

import com.lanrolix.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: dungeon level-load progress of the players.
 * Carries how many players have loaded, the total count, and whether all have loaded.
 */
public class S2CDungeonLoadingProgressPacket {

    private final int loadedCount;
    private final int totalCount;
    /**
     * Sent as given and not derived from the two counts, so the server alone decides when it is
     * true. A packet built with 3, 4, true arrives unchanged.
     */
    private final boolean allLoaded;

    public S2CDungeonLoadingProgressPacket(int loadedCount, int totalCount, boolean allLoaded) {
        this.loadedCount = loadedCount;
        this.totalCount  = totalCount;
        this.allLoaded   = allLoaded;
    }

    /**
     * Java evaluates these arguments left to right, so the first count read becomes loadedCount
     * and the second becomes totalCount, mirroring encode.
     */
    public static S2CDungeonLoadingProgressPacket decode(FriendlyByteBuf buf) {
        return new S2CDungeonLoadingProgressPacket(
                buf.m_130242_(),
                buf.m_130242_(),
                buf.readBoolean()
        );
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(loadedCount);
        buf.m_130130_(totalCount);
        buf.writeBoolean(allLoaded);
    }

    public int getLoadedCount() { return loadedCount; }
    public int getTotalCount()  { return totalCount;  }
    public boolean isAllLoaded() { return allLoaded;  }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandlers.handleDungeonLoadingProgress(this))
        );
        ctx.get().setPacketHandled(true);
    }
}
