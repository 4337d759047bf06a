package com.lanrolix.cinematic.network;

import com.lanrolix.cinematic.api.CinematicAPI;
import com.lanrolix.cinematic.client.ClientCinematicEngine;
import com.lanrolix.cinematic.core.event.TimelineEvent;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * A generic packet that dispatches any TimelineEvent from the server to clients.
 * It serializes the event's type and data, allowing the client-side engine
 * to reconstruct and execute it.
 */
public class S2CDispatchTimelineEventPacket {
    private final String eventType;
    private final TimelineEvent event;

    public S2CDispatchTimelineEventPacket(String eventType, TimelineEvent event) {
        this.eventType = eventType;
        this.event = event;
    }

    /**
     * Encodes the packet to be sent over the network.
     * Writes the event's type identifier and then the event's specific data.
     * @param buf The buffer to write to.
     */
    public void encode(FriendlyByteBuf buf) {
        // Type string goes first so decode can pick the event factory before reading the event's
        // own data.
        buf.m_130070_(this.eventType);
        this.event.toNetwork(buf);
    }

    /**
     * Decodes the packet from the network.
     * Reads the event type, uses a factory from the API to create the correct event instance,
     * and then deserializes its data.
     * @param buf The buffer to read from.
     * @return A new S2CDispatchTimelineEventPacket on the client.
     */
    public static S2CDispatchTimelineEventPacket decode(FriendlyByteBuf buf) {
        String type = buf.m_130277_();
        // An unknown type yields null and its data bytes stay unread; the packet still decodes,
        // and handle then drops it.
        TimelineEvent ev = CinematicAPI.createEvent(type);
        if (ev != null) {
            ev.fromNetwork(buf);
        }
        // The event will be null if the type is unknown, which will be handled in the consumer method.
        return new S2CDispatchTimelineEventPacket(type, ev);
    }

    /**
     * Handles the packet on the client side.
     * Forwards the deserialized event to the client-side CinematicEngine for execution.
     * @param ctx The context of the network message.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Handling runs on the client main thread rather than the network thread, so engine state
        // is touched from one thread only.
        context.enqueueWork(() -> {
            if (this.event != null) {
                ClientCinematicEngine.getInstance().handleEvent(this.eventType, this.event);
            }
        });
        // Marked handled even when the event was null and nothing ran.
        context.setPacketHandled(true);
    }
}
