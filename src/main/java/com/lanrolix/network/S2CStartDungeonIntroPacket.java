/*
 * Tells the client to start a dungeon intro. Three ints (duration in ticks, mode and entity id)
 * are written and read in that order, then forwarded to DungeonIntroHandler on the client's main
 * thread.
 */
package com.lanrolix.network;

import com.lanrolix.client.DungeonIntroHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class S2CStartDungeonIntroPacket {

    private final int durationTicks;
    private final int introMode;
    private final int entityId;

    public S2CStartDungeonIntroPacket(int durationTicks, int introMode, int entityId) {
        this.durationTicks = durationTicks;
        this.introMode = introMode;
        this.entityId = entityId;
    }

    public static S2CStartDungeonIntroPacket decode(FriendlyByteBuf buffer) {
        return new S2CStartDungeonIntroPacket(buffer.readInt(), buffer.readInt(), buffer.readInt());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(durationTicks);
        buffer.writeInt(introMode);
        buffer.writeInt(entityId);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The handler takes the entity id first, unlike the wire order of duration, mode, entity.
        // Keep the two orders straight when adding fields.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            DungeonIntroHandler.handleIntroPacket(this.entityId, this.durationTicks, this.introMode);
        }));
        context.setPacketHandled(true);
    }
}
