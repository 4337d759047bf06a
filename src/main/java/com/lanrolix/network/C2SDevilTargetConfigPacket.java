/*
 * Carries a devil frogport's targeting settings from client to server: a block position, two
 * attack flags and a list of player names. encode and decode must keep the same field order, and
 * decode keeps at most 32 names. handle applies the values on the server work queue after distance
 * and ownership checks. It strips the owner's own name and sends a throttled refusal bubble when
 * that name was listed.
 */
package com.lanrolix.network;

import com.lanrolix.block.frogport.DevilFrogportBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class C2SDevilTargetConfigPacket {
    private final BlockPos blockPos;
    private final boolean attackMonsters;
    private final boolean attackPassive;
    private final List<String> targetPlayerNames;

    public C2SDevilTargetConfigPacket(BlockPos pos, boolean attackMonsters, boolean attackPassive, List<String> targetPlayerNames) {
        this.blockPos = pos;
        this.attackMonsters = attackMonsters;
        this.attackPassive = attackPassive;
        // A null list becomes an empty mutable list, so encode and the removeIf in handle never
        // see null.
        this.targetPlayerNames = targetPlayerNames != null ? targetPlayerNames : new ArrayList<>();
    }

    public static void encode(C2SDevilTargetConfigPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.blockPos);
        buf.writeBoolean(msg.attackMonsters);
        buf.writeBoolean(msg.attackPassive);
        buf.m_130130_(msg.targetPlayerNames.size());
        for (String name : msg.targetPlayerNames) {
            buf.m_130072_(name, 64);
        }
    }

    public static C2SDevilTargetConfigPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        boolean attackMonsters = buf.readBoolean();
        boolean attackPassive = buf.readBoolean();
        int nameCount = buf.m_130242_();
        // At most 32 names are kept, and any extra names the sender wrote stay unread in the
        // buffer. Math.max guards against a negative count, which simply yields no names.
        List<String> names = new ArrayList<>(Math.max(0, Math.min(nameCount, 32)));
        for (int i = 0; i < nameCount && i < 32; i++) {
            names.add(buf.m_130136_(64));
        }
        return new C2SDevilTargetConfigPacket(pos, attackMonsters, attackPassive, names);
    }

    public static void handle(C2SDevilTargetConfigPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued to run later, while setPacketHandled below runs at once, before the
        // queued work does.
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;
            // Rejects the request when the value computed between the sender and the block's
            // centre exceeds 64.
            if (sender.m_20275_(msg.blockPos.m_123341_() + 0.5, msg.blockPos.m_123342_() + 0.5, msg.blockPos.m_123343_() + 0.5) > 64) return;

            BlockEntity be = sender.m_9236_().m_7702_(msg.blockPos);
            if (be instanceof DevilFrogportBlockEntity devil) {
                // Only the owner configures a devil, as with the coordinator's bindings.
                if (devil.getOwnerUUID() != null && !devil.getOwnerUUID().equals(sender.m_20148_())) return;
                String ownerName = devil.getOwnerName();

                boolean attemptedOwnerAttack = false;
                if (ownerName != null && !ownerName.isEmpty()) {
                    // Matching ignores case, and every copy of the owner's name is dropped. The
                    // remaining settings are still applied below.
                    attemptedOwnerAttack = msg.targetPlayerNames.removeIf(name -> name.equalsIgnoreCase(ownerName));
                }

                devil.setAttackMonsters(msg.attackMonsters);
                devil.setAttackPassive(msg.attackPassive);
                devil.setTargetPlayerNames(msg.targetPlayerNames);
                devil.sendData();

                if (attemptedOwnerAttack) {
                    long currentTick = sender.m_9236_().m_46467_();
                    // Allows a refusal only when more than 100 ticks have passed since the last
                    // one. With the last refusal at 1000, a retry at 1080 (gap 80) sends nothing,
                    // while one at 1101 (gap 101) sends the bubble and records 1101.
                    if (currentTick - devil.getLastRefusalTick() > 100) {
                        devil.setLastRefusalTick(currentTick);
                        LanrolixPackets.INSTANCE.send(
                                PacketDistributor.PLAYER.with(() -> sender),
                                new S2CGreetingBubblePacket(msg.blockPos, "convo.lanrolix.devil.refuse_owner", "devil", 100, false, ownerName)
                        );
                    }
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
