/*
 * Sends the state of a party gathered at a dungeon gate from server to client: gate position,
 * dungeon type, a closed flag, an optional companion, a further flag and the member list. encode
 * and decode handle these in one fixed order, with the companion behind a presence flag and the
 * members behind a count. The client handler receives the packet and reads it through the
 * accessors.
 */
package com.lanrolix.network;

import com.lanrolix.client.ClientPacketHandlers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: current party state at a dungeon gate
 * (gate position, dungeon type, closed flag, companion and members).
 */
public class S2CPartyUpdatePacket {

    /**
     * One member as sent on the wire: uuid, name, then the ready and leader flags, in that order.
     */
    public record PartyMemberEntry(UUID uuid, String name, boolean ready, boolean leader) {}

    private final BlockPos gatePos;
    private final String   dungeonType;
    private final boolean  closed;
    private final String   companion;      // null if no companion
    private final boolean  hasRenoAvailable;
    private final List<PartyMemberEntry> members;

    public S2CPartyUpdatePacket(BlockPos gatePos, String dungeonType, boolean closed,
                                String companion, boolean hasRenoAvailable,
                                List<PartyMemberEntry> members) {
        this.gatePos           = gatePos;
        this.dungeonType       = dungeonType;
        this.closed            = closed;
        this.companion         = companion;
        this.hasRenoAvailable  = hasRenoAvailable;
        this.members           = members;
    }

    // ── Decode / encode ───────────────────────────────────────────────────────

    public static S2CPartyUpdatePacket decode(FriendlyByteBuf buf) {
        // Reads in exactly the order encode writes. The type name uses the same 64 argument as
        // encode, and the companion the same 32.
        BlockPos gatePos           = buf.m_130135_();
        String   dungeonType       = buf.m_130136_(64);
        boolean  closed            = buf.readBoolean();
        // The flag tells whether a companion string follows. When it is false, nothing more is
        // read for it and companion stays null.
        String   companion         = buf.readBoolean() ? buf.m_130136_(32) : null;
        boolean  hasRenoAvailable  = buf.readBoolean();

        // The member count comes before the entries, so a count of 0 leaves an empty list and a
        // count of 2 reads two four-field entries.
        int count = buf.m_130242_();
        List<PartyMemberEntry> members = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            UUID    uuid   = buf.m_130259_();
            String  name   = buf.m_130136_(64);
            boolean ready  = buf.readBoolean();
            boolean leader = buf.readBoolean();
            members.add(new PartyMemberEntry(uuid, name, ready, leader));
        }

        return new S2CPartyUpdatePacket(gatePos, dungeonType, closed, companion, hasRenoAvailable, members);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(gatePos);
        buf.m_130072_(dungeonType, 64);
        buf.writeBoolean(closed);
        // Writes true and then the name for a companion, or only false when it is null, which lets
        // decode restore the null.
        buf.writeBoolean(companion != null);
        if (companion != null) buf.m_130072_(companion, 32);
        buf.writeBoolean(hasRenoAvailable);
        // members must not be null, since its size is taken here. The count tells decode how many
        // entries to read.
        buf.m_130130_(members.size());
        for (PartyMemberEntry m : members) {
            buf.m_130077_(m.uuid());
            buf.m_130072_(m.name(), 64);
            buf.writeBoolean(m.ready());
            buf.writeBoolean(m.leader());
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandlers.handlePartyUpdate(this))
        );
        ctx.get().setPacketHandled(true);
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    public BlockPos                     getGatePos()           { return gatePos; }
    public String                       getDungeonType()       { return dungeonType; }
    public boolean                      isClosed()             { return closed; }
    public String                       getCompanion()         { return companion; }
    public boolean                      isHasRenoAvailable()   { return hasRenoAvailable; }
    /**
     * Returns the list object passed to the constructor or built by decode, not a copy.
     */
    public List<PartyMemberEntry>       getMembers()           { return members; }
}
