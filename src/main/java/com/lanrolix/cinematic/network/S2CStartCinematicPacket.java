/*
 * Carries a scene id and a duration from server to client and, when handled, starts camera
 * rendering of that scene through the CameraDirector singleton. Encode and decode must keep the
 * same field order, with the scene id first and the duration int second.
 */
package com.lanrolix.cinematic.network;

import com.lanrolix.cinematic.core.camera.CameraDirector;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public class S2CStartCinematicPacket {
    private final ResourceLocation sceneId;
    private final int duration;

    public S2CStartCinematicPacket(ResourceLocation sceneId, int duration) {
        this.sceneId = sceneId;
        this.duration = duration;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130085_(sceneId);
        buf.writeInt(duration);
    }

    public static S2CStartCinematicPacket decode(FriendlyByteBuf buf) {
        return new S2CStartCinematicPacket(buf.m_130281_(), buf.readInt());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Queued with enqueueWork instead of run inline, so CameraDirector is driven from the
        // client's main thread, not the network thread.
        context.enqueueWork(() -> {
            CameraDirector.getInstance().startRendering(sceneId, duration);
        });
        context.setPacketHandled(true);
    }
}
