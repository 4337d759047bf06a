package com.lanrolix.cinematic.network;

import com.lanrolix.cinematic.core.camera.CameraDirector;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries the server's timeline tick so the client can correct drift in its own playback.
 */
public class S2CSyncTimelinePacket {
    private final int serverTick;

    public S2CSyncTimelinePacket(int serverTick) {
        this.serverTick = serverTick;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(this.serverTick);
    }

    public static S2CSyncTimelinePacket decode(FriendlyByteBuf buf) {
        return new S2CSyncTimelinePacket(buf.readInt());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            CameraDirector director = CameraDirector.getInstance();
            // Ticks sent while no cinematic is active on the client are ignored.
            if (director.isActive()) {
                // Check for drift and correct if necessary.
                // A small threshold prevents constant resetting due to minor lag spikes.
                int drift = Math.abs(director.getCurrentTick() - this.serverTick);
                // Drift of 5 or less is tolerated: client 103 against server 100 keeps 103, while
                // 106 snaps back to 100.
                if (drift > 5) { // 5 game ticks, about 1/4th of a second
                    director.setCurrentTick(this.serverTick);
                }
            }
        });
        context.setPacketHandled(true);
    }
}
