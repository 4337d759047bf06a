/*
 * Tracks a group queued at one dungeon gate: the leader, members in join order, a ready flag and
 * display name for each member, plus an instance id and companion string that callers set later.
 * Adding and removing update the member set, ready flags and names together, so all three hold the
 * same players; closing the party blocks new joins but not removals.
 */
package com.lanrolix.dungeon;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/**
 * Represents a group of players queuing for a dungeon.
 */
public class DungeonParty {

    private final UUID leaderId;
    /**
     * A LinkedHashSet keeps join order, so getMembers iterates the leader first, then each player
     * in the order they joined.
     */
    private final Set<UUID> members = new LinkedHashSet<>();
    private final Map<UUID, Boolean> readyStatus = new HashMap<>();
    private final Map<UUID, String> memberNames = new HashMap<>();

    private final BlockPos gatePos;
    private final DungeonType dungeonType;
    private boolean closed = false;
    private UUID instanceId;

    /**
     * Stays null until setCompanion is called.
     */
    private String companion = null;

    public DungeonParty(UUID leaderId, String leaderName, DungeonType dungeonType, BlockPos gatePos) {
        this.leaderId = leaderId;
        this.dungeonType = dungeonType;
        this.gatePos = gatePos;
        members.add(leaderId);
        readyStatus.put(leaderId, false);
        memberNames.put(leaderId, leaderName);
    }

    public UUID getLeaderId() { return leaderId; }
    public BlockPos getGatePos() { return gatePos; }

    public void setInstanceId(UUID instanceId) {
        this.instanceId = instanceId;
    }

    public UUID getInstanceId() {
        return instanceId;
    }
    public DungeonType getDungeonType() { return dungeonType; }
    public Set<UUID> getMembers() { return Collections.unmodifiableSet(members); }
    public boolean isClosed() { return closed; }

    public String getCompanion() { return companion; }
    public void setCompanion(String companion) { this.companion = companion; }

    /**
     * Add a member. Returns true if successful, false if the party is closed or the player is already a member.
     */
    public boolean addMember(UUID playerUUID, String name) {
        // A closed party rejects joins first; a duplicate join returns false and leaves the
        // existing ready flag and name untouched.
        if (closed) return false;
        if (members.contains(playerUUID)) return false;
        members.add(playerUUID);
        readyStatus.put(playerUUID, false);
        memberNames.put(playerUUID, name);
        return true;
    }

    /**
     * Remove a member from the party.
     */
    public void removeMember(UUID playerUUID) {
        // leaderId is final, so removing the leader here still leaves isLeader true for that UUID.
        members.remove(playerUUID);
        readyStatus.remove(playerUUID);
        memberNames.remove(playerUUID);
    }

    public boolean isMember(UUID playerUUID) {
        return members.contains(playerUUID);
    }

    public int size() { return members.size(); }

    /**
     * Set a player's ready status.
     */
    public void setReady(UUID playerUUID, boolean ready) {
        // Non-members are ignored, so readyStatus never gains keys outside members.
        if (members.contains(playerUUID)) {
            readyStatus.put(playerUUID, ready);
        }
    }

    public boolean isReady(UUID playerUUID) {
        return readyStatus.getOrDefault(playerUUID, false);
    }

    public boolean isAllReady() {
        // An empty party, for example after every member is removed, never counts as all ready.
        if (members.isEmpty()) return false;
        for (UUID member : members) {
            if (!readyStatus.getOrDefault(member, false)) return false;
        }
        return true;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isLeader(UUID playerUUID) {
        return leaderId.equals(playerUUID);
    }

    public String getMemberName(UUID playerUUID) {
        // Unknown UUIDs, including removed members, get "???" instead of null.
        return memberNames.getOrDefault(playerUUID, "???");
    }

    /**
     * Get a read-only map of member UUID -> ready status.
     */
    public Map<UUID, Boolean> getReadyStatusMap() {
        // The view is live, so it reflects later ready changes and removals.
        return Collections.unmodifiableMap(readyStatus);
    }
}
