package com.lanrolix.network;

import com.lanrolix.dungeon.DungeonManager;
import com.lanrolix.dungeon.DungeonParty;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from client to server to join the open lobby of the gate at gatePos.
 */
public class C2SDungeonJoinPacket {

    private final BlockPos gatePos;

    public C2SDungeonJoinPacket(BlockPos gatePos) {
        this.gatePos = gatePos;
    }

    public static C2SDungeonJoinPacket decode(FriendlyByteBuf buf) {
        // The gate position is the whole payload, so decode must read exactly what encode writes.
        return new C2SDungeonJoinPacket(buf.m_130135_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(gatePos);
    }

    /**
     * Same as using the gate while its lobby is open: a member gets the party state again, anyone
     * else joins.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            DungeonManager manager = DungeonManager.get(player.f_8924_);
            DungeonParty party = manager.getPartyForGate(gatePos);
            // With no party at the gate, or a sender who isn't a member, the request goes to
            // addToParty. A member who sends it again only gets the state resent.
            if (party != null && party.isMember(player.m_20148_())) {
                manager.resendPartyUpdate(gatePos, player.f_8924_);
            } else {
                manager.addToParty(player, gatePos);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
