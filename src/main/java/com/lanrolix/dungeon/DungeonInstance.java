/*
 * Holds the mutable state of one dungeon run: a fixed slot in a row of regions laid out along X, a
 * lifecycle state, the member players with their lives, load marks, disconnect times and inventory
 * snapshots, plus companion, gate and spawn data. Membership in players drives the per-player
 * maps: addPlayer grants lives, and removePlayer clears lives, snapshots and load marks. save
 * writes a subset of this state into an NBT compound, and load rebuilds an instance through the
 * constructor and then overwrites fields. Rooms, load marks, the expected count and disconnect
 * times are not written, so they start empty or zero after load.
 */
package com.lanrolix.dungeon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * Tracks all state for a single dungeon run.
 * Serializable to and from NBT.
 */
public class DungeonInstance {

    /**
     * New instances start in LOADING; this class never changes state on its own, so every
     * transition comes from setState or from load.
     */
    public enum State {
        LOADING,
        ACTIVE,
        RESETTING,
        CLOSED
    }

    private final UUID id;
    private final DungeonType type;
    private final int slotIndex;
    private final BlockPos slotOrigin;

    private State state = State.LOADING;

    /**
     * loadedPlayers is kept a subset of players: markLoaded ignores non-members and removePlayer
     * removes from both.
     */
    private UUID leaderId;
    private final Set<UUID> players = new HashSet<>();
    private final Set<UUID> loadedPlayers = new HashSet<>();
    /**
     * Zero means no count has been set yet, and areAllLoaded reports false until one is.
     */
    private int expectedPlayerCount = 0;

    private long createdAt;
    private long joinWindowEnd;

    /** UUID of the dungeon's companion entity. */
    private UUID companionId;

    /** Server game-time when companion last died. -1 = alive. */
    private long companionDeathTime = -1L;

    /** Visual variant name of the companion. */
    private String companionVariant = "BLACK";

    /** Players currently disconnected from this dungeon, with their disconnect times. */
    private final Map<UUID, Long> disconnectedPlayers = new HashMap<>();

    /**
     * Granted by addPlayer; lives loaded from NBT keep their saved value instead.
     */
    public static final int DEFAULT_LIVES = 3;

    /** Overworld position of the gate block for this dungeon. */
    private BlockPos overworldGatePos;

    /** Total chest count of this dungeon. */
    private int totalChestCount = 0;

    public static final int SLOT_SIZE = 256;
    /**
     * Origins are placed this many blocks apart on X at a fixed Z of 0, e.g. slot 3 starts at x =
     * 3072.
     */
    public static final int SLOT_SPACING = 1024;
    public static final int SLOT_Y = 64;

    /**
     * At the standard 20 ticks per second this is 30 seconds after creation.
     */
    public static final int JOIN_WINDOW_TICKS = 600;

    // === CONSTRUCTORS ===

    public DungeonInstance(UUID id, DungeonType type, int slotIndex, long gameTime) {
        this.id = id;
        this.type = type;
        this.slotIndex = slotIndex;
        // The product is int arithmetic, so slot indexes must stay below 2,097,152 for the X
        // coordinate to fit in an int.
        this.slotOrigin = new BlockPos(slotIndex * SLOT_SPACING, SLOT_Y, 0);
        this.createdAt = gameTime;
        // load passes the saved CreatedAt here and then replaces this value with the saved
        // JoinWindowEnd.
        this.joinWindowEnd = gameTime + JOIN_WINDOW_TICKS;
    }

    // === GETTERS ===

    public UUID getId() {
        return id;
    }

    public DungeonType getType() {
        return type;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public BlockPos getSlotOrigin() {
        return slotOrigin;
    }

    /** Get the overworld gate position. */
    public BlockPos getOverworldGatePos() {
        return overworldGatePos;
    }

    /** Set the overworld gate position for this dungeon. */
    public void setOverworldGatePos(BlockPos pos) {
        this.overworldGatePos = pos;
    }

    /** Get the total chest count for this dungeon. */
    public int getTotalChestCount() {
        return totalChestCount;
    }

    /** Add chests to the total count. */
    public void addChests(int count) {
        // Adds to the running total and never resets it; a negative count lowers it.
        this.totalChestCount += count;
    }

    public State getState() {
        return state;
    }

    /**
     * Any state may follow any other, because no transition is checked here.
     */
    public void setState(State state) {
        this.state = state;
    }

    public UUID getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(UUID leaderId) {
        this.leaderId = leaderId;
    }

    public Set<UUID> getPlayers() {
        // Read-only live view; it reflects later addPlayer and removePlayer calls, and callers
        // must use those methods to change membership.
        return Collections.unmodifiableSet(players);
    }

    public UUID getCompanionId() { return companionId; }
    public void setCompanionId(UUID companionId) { this.companionId = companionId; }

    public long getCompanionDeathTime() { return companionDeathTime; }
    public void setCompanionDeathTime(long time) { this.companionDeathTime = time; }

    public String getCompanionVariant() { return companionVariant; }
    public void setCompanionVariant(String variant) { this.companionVariant = variant; }

    // Original position of the companion
    private double companionOrigX, companionOrigY, companionOrigZ;
    /**
     * These coordinates are saved and loaded only while a companion id is set.
     */
    public void setCompanionOriginalPos(double x, double y, double z) {
        this.companionOrigX = x; this.companionOrigY = y; this.companionOrigZ = z;
    }
    public double getCompanionOrigX() { return companionOrigX; }
    public double getCompanionOrigY() { return companionOrigY; }
    public double getCompanionOrigZ() { return companionOrigZ; }

    // Rooms of this dungeon
    private final List<DungeonRoom> rooms = new ArrayList<>();

    /**
     * Rooms are not written by save, so a loaded instance has an empty room list.
     */
    public void addRoom(DungeonRoom room) {
        rooms.add(room);
    }

    public List<DungeonRoom> getRooms() {
        return Collections.unmodifiableList(rooms);
    }

    /** The explicit spawn position for this dungeon. */
    private BlockPos customSpawnPos;
    /** Spawn yaw (facing direction). */
    private float spawnYaw = 0f;
    /** Overflow points of this dungeon. */
    private int overflowPoints = 0;

    public void setCustomSpawnPos(BlockPos pos) {
        this.customSpawnPos = pos;
    }

    public void setSpawnYaw(float yaw) { this.spawnYaw = yaw; }
    public float getSpawnYaw() { return spawnYaw; }

    public int getOverflowPoints() { return overflowPoints; }
    public void setOverflowPoints(int points) { this.overflowPoints = points; }

    public BlockPos getSpawnPos() {
        if (customSpawnPos != null) {
            return customSpawnPos;
        }
        // Default: center of the slot, one block above the origin.
        return slotOrigin.m_7918_(128, 1, 128);
    }

    public boolean isJoinWindowOpen(long currentGameTime) {
        // The comparison is strict: with an end of 1600 the window is open at 1599 and closed at
        // 1600.
        return currentGameTime < joinWindowEnd;
    }

    // === PLAYER MANAGEMENT ===

    public void addPlayer(UUID playerUUID) {
        players.add(playerUUID);
        // Calling this again for an existing member resets that player's lives to the default.
        lives.put(playerUUID, DEFAULT_LIVES);
    }

    public void removePlayer(UUID playerUUID) {
        players.remove(playerUUID);
        lives.remove(playerUUID);
        inventorySnapshots.remove(playerUUID);
        // The disconnect record is left in place; only markReconnected removes it.
        loadedPlayers.remove(playerUUID);
    }

    /** Set the expected number of players before we can start. */
    public void setExpectedPlayerCount(int count) {
        this.expectedPlayerCount = count;
    }

    /** Mark a player as loaded. */
    public void markLoaded(UUID playerUUID) {
        // Membership check keeps loadedPlayers from counting UUIDs that are not in the run.
        if (players.contains(playerUUID)) {
            loadedPlayers.add(playerUUID);
        }
    }

    /** Check if all expected players have finished loading. */
    public boolean areAllLoaded() {
        // Example: expected 3 with 3 loaded gives true; expected 0 gives false whatever has
        // loaded.
        return loadedPlayers.size() >= expectedPlayerCount && expectedPlayerCount > 0;
    }

    /** Get how many players have finished loading. */
    public int getLoadedCount() {
        return loadedPlayers.size();
    }

    /** Get the expected player count. */
    public int getExpectedPlayerCount() {
        return expectedPlayerCount;
    }

    /** Mark a player as temporarily disconnected. */
    public void markDisconnected(UUID playerUUID, long gameTime) {
        // A repeated call overwrites the earlier disconnect time.
        disconnectedPlayers.put(playerUUID, gameTime);
    }

    /** Mark a player as reconnected. */
    public void markReconnected(UUID playerUUID) {
        disconnectedPlayers.remove(playerUUID);
    }

    /** Check if a player is currently disconnected. */
    public boolean isDisconnected(UUID playerUUID) {
        return disconnectedPlayers.containsKey(playerUUID);
    }

    /** Get all currently disconnected player UUIDs with their disconnect times. */
    public Map<UUID, Long> getDisconnectedPlayers() {
        return Collections.unmodifiableMap(disconnectedPlayers);
    }

    /** Get the number of players currently online in this dungeon. */
    public int getOnlinePlayerCount() {
        int count = 0;
        for (UUID p : players) {
            // Disconnect records for UUIDs that are no longer members are ignored by iterating
            // players.
            if (!disconnectedPlayers.containsKey(p)) count++;
        }
        return count;
    }

    private final Map<UUID, List<ItemStack>> inventorySnapshots = new HashMap<>();

    public void snapshotInventory(UUID playerUUID, List<ItemStack> items) {
        List<ItemStack> copy = new ArrayList<>();
        for (ItemStack stack : items) {
            // Each stack is copied so later changes to the live inventory do not alter the stored
            // snapshot.
            copy.add(stack.m_41777_());
        }
        inventorySnapshots.put(playerUUID, copy);
    }

    public List<ItemStack> getInventorySnapshot(UUID playerUUID) {
        // Players without a snapshot get an immutable empty list rather than null.
        return inventorySnapshots.getOrDefault(playerUUID, Collections.emptyList());
    }

    // === LIVES ===

    private final Map<UUID, Integer> lives = new HashMap<>();

    public int getLives(UUID playerUUID) {
        return lives.getOrDefault(playerUUID, 0);
    }

    /**
     * Clamps at zero, e.g. 1 becomes 0 and 0 stays 0; it also creates an entry for unknown UUIDs,
     * which hasAnyPlayerAlive ignores because it only checks members.
     */
    public int decrementLives(UUID playerUUID) {
        int current = lives.getOrDefault(playerUUID, 0);
        int remaining = Math.max(0, current - 1);
        lives.put(playerUUID, remaining);
        return remaining;
    }

    public boolean hasAnyPlayerAlive() {
        for (UUID player : players) {
            if (lives.getOrDefault(player, 0) > 0) {
                return true;
            }
        }
        return false;
    }

    // === NBT SERIALIZATION ===

    public CompoundTag save() {
        // Writes NBT keys that load reads back by the same names.
        CompoundTag tag = new CompoundTag();

        tag.m_128362_("Id", id);
        tag.m_128359_("Type", type.m_7912_());
        tag.m_128405_("SlotIndex", slotIndex);
        tag.m_128359_("State", state.name());
        tag.m_128356_("CreatedAt", createdAt);
        tag.m_128356_("JoinWindowEnd", joinWindowEnd);

        if (leaderId != null) {
            tag.m_128362_("Leader", leaderId);
        }

        // All companion fields are written only when an id exists, and load reads them only under
        // the same condition.
        if (companionId != null) {
            tag.m_128362_("CompanionId", companionId);
            tag.m_128356_("CompanionDeathTime", companionDeathTime);
            tag.m_128359_("CompanionVariant", companionVariant);
            tag.m_128347_("CompanionOrigX", companionOrigX);
            tag.m_128347_("CompanionOrigY", companionOrigY);
            tag.m_128347_("CompanionOrigZ", companionOrigZ);
        }

        ListTag playerList = new ListTag();
        for (UUID player : players) {
            CompoundTag pt = new CompoundTag();
            pt.m_128362_("UUID", player);
            pt.m_128405_("Lives", lives.getOrDefault(player, 0));

            List<ItemStack> snapshot = inventorySnapshots.get(player);
            // Empty snapshots are skipped; after load such a player has no entry, and
            // getInventorySnapshot returns an empty list either way.
            if (snapshot != null && !snapshot.isEmpty()) {
                ListTag invTag = new ListTag();
                for (int i = 0; i < snapshot.size(); i++) {
                    CompoundTag itemTag = new CompoundTag();
                    // Slot is a byte, so positions above 127 wrap negative; load ignores it and
                    // rebuilds order from list position.
                    itemTag.m_128344_("Slot", (byte) i);
                    snapshot.get(i).m_41739_(itemTag);
                    invTag.add(itemTag);
                }
                pt.m_128365_("InventorySnapshot", invTag);
            }

            playerList.add(pt);
        }
        tag.m_128365_("Players", playerList);

        tag.m_128405_("OverflowPoints", overflowPoints);
        tag.m_128405_("TotalChestCount", totalChestCount);

        tag.m_128350_("SpawnYaw", spawnYaw);

        // Overworld gate position
        if (overworldGatePos != null) {
            // Written as three separate ints; load checks only GateX to decide whether the
            // position exists.
            tag.m_128405_("GateX", overworldGatePos.m_123341_());
            tag.m_128405_("GateY", overworldGatePos.m_123342_());
            tag.m_128405_("GateZ", overworldGatePos.m_123343_());
        }

        // Persist explicit spawn position
        if (customSpawnPos != null) {
            tag.m_128405_("SpawnX", customSpawnPos.m_123341_());
            tag.m_128405_("SpawnY", customSpawnPos.m_123342_());
            tag.m_128405_("SpawnZ", customSpawnPos.m_123343_());
        }

        return tag;
    }

    public static DungeonInstance load(CompoundTag tag) {
        // The instance is built with the saved creation time, so the constructor's join window is
        // a placeholder until replaced below.
        UUID id = tag.m_128342_("Id");
        DungeonType type = DungeonType.byName(tag.m_128461_("Type"));
        int slotIndex = tag.m_128451_("SlotIndex");
        long createdAt = tag.m_128454_("CreatedAt");

        DungeonInstance instance = new DungeonInstance(id, type, slotIndex, createdAt);
        // An unknown state name makes Enum.valueOf throw IllegalArgumentException, aborting the
        // whole load.
        instance.state = State.valueOf(tag.m_128461_("State"));
        instance.joinWindowEnd = tag.m_128454_("JoinWindowEnd");

        if (tag.m_128403_("Leader")) {
            instance.leaderId = tag.m_128342_("Leader");
        }

        if (tag.m_128403_("CompanionId")) {
            instance.companionId = tag.m_128342_("CompanionId");
            instance.companionDeathTime = tag.m_128454_("CompanionDeathTime");
            // Without this key the variant keeps its field default.
            if (tag.m_128441_("CompanionVariant")) instance.companionVariant = tag.m_128461_("CompanionVariant");
            instance.companionOrigX = tag.m_128459_("CompanionOrigX");
            instance.companionOrigY = tag.m_128459_("CompanionOrigY");
            instance.companionOrigZ = tag.m_128459_("CompanionOrigZ");
        }

        // 10 = compound tag type, 9 = list tag type
        ListTag playerList = tag.m_128437_("Players", 10);
        for (int i = 0; i < playerList.size(); i++) {
            CompoundTag pt = playerList.m_128728_(i);
            UUID playerUUID = pt.m_128342_("UUID");
            // Lives come from the tag rather than DEFAULT_LIVES, so players resume with their
            // saved count.
            int playerLives = pt.m_128451_("Lives");
            instance.players.add(playerUUID);
            instance.lives.put(playerUUID, playerLives);

            // Requires a list-typed entry; a snapshot saved under another tag type is skipped.
            if (pt.m_128425_("InventorySnapshot", 9)) {
                ListTag invTag = pt.m_128437_("InventorySnapshot", 10);
                List<ItemStack> snapshot = new ArrayList<>();
                for (int j = 0; j < invTag.size(); j++) {
                    CompoundTag itemTag = invTag.m_128728_(j);
                    snapshot.add(ItemStack.m_41712_(itemTag));
                }
                instance.inventorySnapshots.put(playerUUID, snapshot);
            }
        }

        // Missing int keys read as 0, matching the field defaults.
        instance.overflowPoints = tag.m_128451_("OverflowPoints");
        instance.totalChestCount = tag.m_128451_("TotalChestCount");

        instance.spawnYaw = tag.m_128457_("SpawnYaw");

        if (tag.m_128441_("GateX")) {
            instance.overworldGatePos = new BlockPos(
                    tag.m_128451_("GateX"), tag.m_128451_("GateY"), tag.m_128451_("GateZ"));
        }

        if (tag.m_128441_("SpawnX")) {
            instance.customSpawnPos = new BlockPos(
                    tag.m_128451_("SpawnX"), tag.m_128451_("SpawnY"), tag.m_128451_("SpawnZ"));
        }

        // Load marks, the expected count and disconnect times are not restored, so areAllLoaded
        // stays false until setExpectedPlayerCount and markLoaded run again.
        return instance;
    }
}
