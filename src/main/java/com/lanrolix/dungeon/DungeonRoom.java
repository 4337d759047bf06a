package com.lanrolix.dungeon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class DungeonRoom {

    public enum State { WAITING, ACTIVE, CLEARED }

    private final UUID roomId;
    private final String roomName;
    private final AABB bounds;
    private final AABB triggerZone;
    private final BlockPos spawnPos;
    private final List<BlockPos> doors = new ArrayList<>();
    private final Map<BlockPos, String> mobSpawns = new HashMap<>();
    private final int roomPoints;
    private State state = State.WAITING;

    /** Mobs spawned in this room that have not yet died. */
    private final List<UUID> aliveMobs = new ArrayList<>();

    /**
     * Specific mobs that will each drop a key on death.
     * Removed from this set once they die.
     */
    private final Set<UUID> keyDropMobs = new HashSet<>();

    public DungeonRoom(String roomName, AABB bounds, AABB triggerZone, BlockPos spawnPos, int roomPoints) {
        // A new random id is generated for every instance, so the id is not kept between
        // reconstructions of the same room.
        this.roomId      = UUID.randomUUID();
        this.roomName    = roomName;
        this.bounds      = bounds;
        this.triggerZone = triggerZone;
        this.spawnPos    = spawnPos;
        this.roomPoints  = roomPoints;
    }

    public void addDoor(BlockPos pos)                      { doors.add(pos); }
    public void addMobSpawn(BlockPos pos, String mobType)  { mobSpawns.put(pos, mobType); }

    public void trackMob(UUID mobId) {
        // A linear scan keeps the list free of duplicates, so one mob counts once toward clearing
        // the room.
        if (!aliveMobs.contains(mobId)) aliveMobs.add(mobId);
    }

    public void notifyMobDeath(UUID mobId) {
        // Removing an untracked id is a no-op.
        aliveMobs.remove(mobId);
    }

    public boolean areAllMobsDead() {
        return aliveMobs.isEmpty();
    }

    /**
     * Designates up to {@code chestCount} mobs in this room to drop keys on death,
     * fewer if the room has fewer alive mobs.
     */
    public void assignKeyDrops(int chestCount) {
        // Earlier assignments are always discarded, even when the call then assigns nothing.
        keyDropMobs.clear();
        if (chestCount <= 0 || aliveMobs.isEmpty()) return;
        // Pick from the back of the alive list (most recently tracked first).
        int assigned = 0;
        // Because the loop counts down from the end, the count is capped by the number of alive
        // mobs. For example, with 5 alive mobs and chestCount 2, indices 4 and 3 are chosen.
        for (int i = aliveMobs.size() - 1; i >= 0 && assigned < chestCount; i--, assigned++) {
            keyDropMobs.add(aliveMobs.get(i));
        }
    }

    /** Returns true and removes the entry if this mob should drop a key on death. */
    public boolean shouldDropKey(UUID mobId) {
        // Each mob yields a key at most once, because the first call removes it from the set.
        return keyDropMobs.remove(mobId);
    }

    /** How many mobs designated to drop keys have not yet dropped them. */
    public int getKeysRemaining() {
        return keyDropMobs.size();
    }

    // ── Getters ────────────────────────────────────────────────────────────────
    public UUID          getRoomId()     { return roomId; }
    public String        getRoomName()   { return roomName; }
    public AABB          getBounds()     { return bounds; }
    public AABB          getTriggerZone(){ return triggerZone; }
    public BlockPos      getSpawnPos()   { return spawnPos; }
    /**
     * These getters return the live mutable collections, so callers can change the room's state
     * directly through them.
     */
    public List<BlockPos>getDoors()      { return doors; }
    public Map<BlockPos, String> getMobSpawns() { return mobSpawns; }
    public int           getRoomPoints() { return roomPoints; }
    public State         getState()      { return state; }
    public void          setState(State s){ this.state = s; }
    public List<UUID>    getAliveMobs()  { return aliveMobs; }
}
