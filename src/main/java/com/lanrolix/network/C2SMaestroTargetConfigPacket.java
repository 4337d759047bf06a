/*
 * Carries a client's targeting settings for a maestro block (a position, two flags and a list of
 * player names) to the server. encode writes the fields in the same order decode reads them, with
 * the names preceded by their count. handle runs on the server's work queue and drops the request
 * when there is no sender, the sender fails the distance check, or the sender is not the owner. It
 * then removes the owner's name from the targets, applies the settings and syncs them. If a name
 * was removed, it also sends a throttled refusal bubble.
 */
package com.lanrolix.network;

import com.lanrolix.block.frogport.MaestroFrogportBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class C2SMaestroTargetConfigPacket {

    private final BlockPos blockPos;
    private final boolean attackMonsters;
    private final boolean attackPassive;
    private final List<String> targetPlayerNames;

    public C2SMaestroTargetConfigPacket(BlockPos pos, boolean attackMonsters, boolean attackPassive, List<String> targetPlayerNames) {
        this.blockPos = pos;
        this.attackMonsters = attackMonsters;
        this.attackPassive = attackPassive;
        // A null list becomes an empty ArrayList, so encode and handle's removeIf need no null
        // checks.
        this.targetPlayerNames = targetPlayerNames != null ? targetPlayerNames : new ArrayList<>();
    }

    /**
     * The write order here must match the read order in decode exactly.
     */
    public static void encode(C2SMaestroTargetConfigPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.blockPos);
        buf.writeBoolean(msg.attackMonsters);
        buf.writeBoolean(msg.attackPassive);
        buf.m_130130_(msg.targetPlayerNames.size());
        for (String name : msg.targetPlayerNames) {
            // Each name uses the same 64 limit that decode reads with.
            buf.m_130072_(name, 64);
        }
    }

    public static C2SMaestroTargetConfigPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        boolean monsters = buf.readBoolean();
        boolean passive = buf.readBoolean();
        int count = buf.m_130242_();
        // At most 32 names are read, so the list never needs more room than that
        List<String> names = new ArrayList<>(Math.max(0, Math.min(count, 32)));
        // The loop stops after 32 names, and a negative count reads none.
        for (int i = 0; i < count && i < 32; i++)
            names.add(buf.m_130136_(64));
        return new C2SMaestroTargetConfigPacket(pos, monsters, passive, names);
    }

    public static void handle(C2SMaestroTargetConfigPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // If no server player sent the packet, nothing is changed.
            if (sender == null) return;
            // The check is made against the block's center, with 0.5 added on each axis.
            if (sender.m_20275_(msg.blockPos.m_123341_() + 0.5, msg.blockPos.m_123342_() + 0.5, msg.blockPos.m_123343_() + 0.5) > 64.0) return;

            BlockEntity be = sender.m_9236_().m_7702_(msg.blockPos);
            if (be instanceof MaestroFrogportBlockEntity maestro) {
                // Only the owner configures a maestro, as with the coordinator's bindings.
                if (maestro.getOwnerUUID() != null && !maestro.getOwnerUUID().equals(sender.m_20148_())) return;
                String owner = maestro.getOwnerName();
                boolean removedOwner = false;
                
                // Strip out the owner from the targeted players
                if (owner != null && !owner.isEmpty()) {
                    // The match ignores case: with owner "Alex", the list ["alex", "Sam"] becomes
                    // ["Sam"] and removedOwner is set to true.
                    removedOwner = msg.targetPlayerNames.removeIf(n -> n.equalsIgnoreCase(owner));
                }
                
                maestro.setAttackMonsters(msg.attackMonsters);
                maestro.setAttackPassive(msg.attackPassive);
                maestro.setTargetPlayerNames(msg.targetPlayerNames);
                maestro.sendData(); // sync updated targeting back to client
                
                if (removedOwner) {
                    long now = sender.m_9236_().m_46467_();
                    // If the last refusal was at tick 1000, tick 1100 sends nothing, because 100
                    // is not greater than 100, while tick 1101 sends.
                    if (now - maestro.getLastRefusalTick() > 100) {
                        maestro.setLastRefusalTick(now);
                        LanrolixPackets.INSTANCE.send(PacketDistributor.PLAYER.with(() -> sender),
                            new S2CGreetingBubblePacket(msg.blockPos, 
                                "convo.lanrolix.maestro.refuse_owner", 
                                "maestro", 100, false, owner));
                    }
                }
            }
        });
        // The packet is marked handled right away, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
