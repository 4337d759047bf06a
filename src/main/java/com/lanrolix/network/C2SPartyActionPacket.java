/*
 * Carries a party action from a client to the server: a gate position, one of six actions and an
 * optional target player id. The server decodes the fields in the order they were written, queues
 * the work on its own thread, and passes everything to the DungeonManager it gets for the sending
 * player.
 */
package com.lanrolix.network;

import com.lanrolix.dungeon.DungeonManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SPartyActionPacket {
    
    private final BlockPos gatePos;
    private final Action action;
    /**
     * Null when the action has no target; the two-argument constructor always leaves it null.
     */
    private final UUID targetUUID;
    
    public enum Action {
        READY, KICK, CLOSE, START, LEAVE, TOGGLE_COMPANION
    }
    
    public C2SPartyActionPacket(BlockPos gatePos, Action action) {
        this(gatePos, action, null);
    }
    
    public C2SPartyActionPacket(BlockPos gatePos, Action action, UUID targetUUID) {
        this.gatePos = gatePos;
        this.action = action;
        this.targetUUID = targetUUID;
    }
    
    public static C2SPartyActionPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        Action action = buf.m_130066_(Action.class);
        // A boolean flag comes before the UUID, so a null target is sent as one false byte and no
        // UUID, matching the write order in encode.
        UUID target = buf.readBoolean() ? buf.m_130259_() : null;
        return new C2SPartyActionPacket(pos, action, target);
    }
    
    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(gatePos);
        buf.m_130068_(action);
        buf.writeBoolean(targetUUID != null);
        if (targetUUID != null) {
            buf.m_130077_(targetUUID);
        }
    }
    
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The lambda runs later on the server thread; a packet with no sending player is ignored.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            
            DungeonManager manager = DungeonManager.get(player.f_8924_);
            manager.handlePartyAction(player, gatePos, action, targetUUID);
        });
        // Marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
    
    public BlockPos getGatePos() { return gatePos; }
    public Action getAction() { return action; }
    public UUID getTargetUUID() { return targetUUID; }
}
