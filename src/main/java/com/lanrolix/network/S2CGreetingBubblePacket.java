/*
 * Carries everything a greeting bubble needs from server to client, and handling it adds one at
 * the given block position through the client bubble renderer. Three constructors let server code
 * leave out the conversation flag and the player name. A fourth rebuilds the packet from a buffer
 * and is what decode calls.
 */
package com.lanrolix.network;

import com.lanrolix.client.GreetingBubbleRenderer;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C: adds a greeting bubble at the given position on the client.
 *
 * <p>Carries the position, the greeting translation key, the frogport type, the display
 * duration in ticks, whether this is a conversation, and the player name (empty if none).
 */
public class S2CGreetingBubblePacket {

    private final BlockPos pos;
    private final String greetingKey;
    private final String frogportType;
    /**
     * Bubble lifetime in game ticks, passed through unchanged. At 20 ticks per second, a value of
     * 100 lasts five seconds.
     */
    private final int durationTicks;
    private final boolean isConversation;
    private final String playerName;

    /**
     * Defaults to a bubble that is not a conversation and has no player name.
     */
    public S2CGreetingBubblePacket(BlockPos pos, String greetingKey, String frogportType, int durationTicks) {
        this(pos, greetingKey, frogportType, durationTicks, false, "");
    }

    /** Player name defaults to empty. */
    public S2CGreetingBubblePacket(BlockPos pos, String greetingKey, String frogportType,
                                    int durationTicks, boolean isConversation) {
        this(pos, greetingKey, frogportType, durationTicks, isConversation, "");
    }

    public S2CGreetingBubblePacket(BlockPos pos, String greetingKey, String frogportType,
                                    int durationTicks, boolean isConversation, String playerName) {
        this.pos = pos;
        this.greetingKey = greetingKey;
        this.frogportType = frogportType;
        this.durationTicks = durationTicks;
        this.isConversation = isConversation;
        // A null name is stored as empty, so encode always has a string to write and the receiving
        // side never sees null.
        this.playerName = playerName != null ? playerName : "";
    }

    /**
     * Reads six fields in encode's order: position, key, frogport type, duration as a fixed-width
     * int, conversation flag, then player name.
     */
    public S2CGreetingBubblePacket(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
        this.greetingKey = buf.m_130277_();
        this.frogportType = buf.m_130277_();
        this.durationTicks = buf.readInt();
        this.isConversation = buf.readBoolean();
        this.playerName = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_130070_(greetingKey);
        buf.m_130070_(frogportType);
        buf.writeInt(durationTicks);
        buf.writeBoolean(isConversation);
        buf.m_130070_(playerName);
    }

    public static S2CGreetingBubblePacket decode(FriendlyByteBuf buf) {
        return new S2CGreetingBubblePacket(buf);
    }

    /**
     * Defers the work to the client main thread and passes all six values to the renderer in
     * constructor order.
     */
    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        GreetingBubbleRenderer.addBubble(pos, greetingKey, frogportType,
                                durationTicks, isConversation, playerName)
                )
        );
        context.get().setPacketHandled(true);
    }
}
