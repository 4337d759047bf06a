/*
 * Relays a rider's gatling gun controls from client to server: crank and forward flags, left and
 * right steering flags, and a target yaw. Encode and decode must handle the four booleans and then
 * the float in the same order. On the server thread, the input is passed to the GatlingGunEntity
 * the sender is riding. If the sender is riding anything else, or nothing, the input is dropped.
 */
package com.lanrolix.network;

import com.lanrolix.entity.GatlingGunEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class C2SGatlingInputPacket {
    private final boolean cranking;
    private final boolean movingForward;
    private final boolean steeringLeft;
    private final boolean steeringRight;
    /**
     * The yaw the client wants the gun to face, passed through as sent without range checks here.
     */
    private final float targetYaw;

    public C2SGatlingInputPacket(boolean cranking, boolean movingForward, boolean steeringLeft, boolean steeringRight, float targetYaw) {
        this.cranking = cranking;
        this.movingForward = movingForward;
        this.steeringLeft = steeringLeft;
        this.steeringRight = steeringRight;
        this.targetYaw = targetYaw;
    }

    public static void encode(C2SGatlingInputPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.cranking);
        buf.writeBoolean(pkt.movingForward);
        buf.writeBoolean(pkt.steeringLeft);
        buf.writeBoolean(pkt.steeringRight);
        buf.writeFloat(pkt.targetYaw);
    }

    public static C2SGatlingInputPacket decode(FriendlyByteBuf buf) {
        return new C2SGatlingInputPacket(
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readFloat()
        );
    }

    public static void handle(C2SGatlingInputPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // The gun is found from the sender's own vehicle rather than from an id in the packet,
            // so a player can only steer the gun they are riding.
            Entity vehicle = player.m_20202_();
            if (vehicle instanceof GatlingGunEntity gatling) {
                gatling.handlePlayerInput(player, pkt.cranking, pkt.movingForward, pkt.steeringLeft, pkt.steeringRight, pkt.targetYaw);
            }
        });
        // The packet is marked handled right away, while the input itself is applied later on the
        // main thread.
        ctx.get().setPacketHandled(true);
    }
}
