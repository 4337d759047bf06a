/*
 * Client-to-server message that adds or removes one binding on a coordinator frogport. It carries
 * the coordinator position, a target position and a binding-type byte, and encode and decode must
 * keep that field order. On the server thread, the handler checks the sender's distance and
 * ownership. A negative type then removes the target's binding, and any other value adds a binding
 * of the type looked up by ordinal.
 */
package com.lanrolix.network;

import com.lanrolix.block.frogport.CoordinatorFrogportBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class C2SCoordinatorBindPacket {
    private final BlockPos coordinatorPos;
    private final BlockPos targetPos;
    /**
     * Stored as a byte, so negative values mean removal, and an int above 127 wraps: 200 becomes
     * -56 and would remove the binding.
     */
    private final byte bindingType;

    public C2SCoordinatorBindPacket(BlockPos coordinatorPos, BlockPos targetPos, int bindingType) {
        this.coordinatorPos = coordinatorPos;
        this.targetPos = targetPos;
        this.bindingType = (byte) bindingType;
    }

    public static void encode(C2SCoordinatorBindPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.coordinatorPos);
        buf.m_130064_(msg.targetPos);
        buf.writeByte(msg.bindingType);
    }

    public static C2SCoordinatorBindPacket decode(FriendlyByteBuf buf) {
        return new C2SCoordinatorBindPacket(
                buf.m_130135_(),
                buf.m_130135_(),
                buf.readByte()
        );
    }

    public static void handle(C2SCoordinatorBindPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The world change is queued onto the server's main thread, and the packet is marked
        // handled right away on the network thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Security checks.
            if (player.m_20275_(
                    msg.coordinatorPos.m_123341_() + 0.5,
                    msg.coordinatorPos.m_123342_() + 0.5,
                    msg.coordinatorPos.m_123343_() + 0.5) > 100.0) return;

            BlockEntity be = player.m_9236_().m_7702_(msg.coordinatorPos);
            if (be instanceof CoordinatorFrogportBlockEntity coordinator) {

                // A coordinator with no owner accepts changes from any nearby player; otherwise
                // only the owner's UUID may edit it.
                if (coordinator.getOwnerUUID() != null && !coordinator.getOwnerUUID().equals(player.m_20148_())) {
                    return;
                }

                if (msg.bindingType < 0) {
                    coordinator.removeBinding(msg.targetPos);
                    return;
                }
                var type = CoordinatorFrogportBlockEntity.BindingType.fromOrdinal(msg.bindingType);
                coordinator.addBinding(msg.targetPos, type);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
