package com.lanrolix.dungeon;

import com.lanrolix.content.AllEntityTypes;
import com.lanrolix.entity.RenoEntity;
import com.lanrolix.entity.RenoVariant;
import com.lanrolix.network.C2SPartyActionPacket;
import com.lanrolix.network.LanrolixPackets;
import com.lanrolix.network.S2CDungeonDeathAnimPacket;
import com.lanrolix.network.S2CDungeonEnterPacket;
import com.lanrolix.network.S2CDungeonExitPacket;
import com.lanrolix.network.S2CDungeonLivesPacket;
import com.lanrolix.network.S2CDungeonLoadingProgressPacket;
import com.lanrolix.network.S2CPartyUpdatePacket;
import com.lanrolix.util.CreateStyleMessages;
import com.lanrolix.world.RenoVariantManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Central manager for dungeon instances.
 * Stored as SavedData on the overworld.
 */
public class DungeonManager extends SavedData {

    private static final Logger LOGGER = LoggerFactory.getLogger(DungeonManager.class);
    private static final String DATA_NAME = "lanrolix_dungeons";
    public static final ResourceKey<Level> DUNGEON_DIMENSION =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("lanrolix", "dungeon"));

    /** All active dungeon instances, keyed by instance UUID. */
    private final Map<UUID, DungeonInstance> instances = new HashMap<>();

    /** Player UUID → instance UUID lookup (for quick access). */
    private final Map<UUID, UUID> playerToInstance = new HashMap<>();

    /** Active party lobbies, keyed by overworld gate position. */
    private final Map<BlockPos, DungeonParty> activeParties = new HashMap<>();

    /** Slot allocation. */
    private final Set<Integer> usedSlots = new HashSet<>();
    private int nextSlotIndex = 0;

    // ── Instance access ────────────────────────────────────────────────────

    public static DungeonManager get(MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        return overworld.m_8895_()
                .m_164861_(DungeonManager::load, DungeonManager::new, DATA_NAME);
    }

    // ── Party Lobby ────────────────────────────────────────────────────────

    /**
     * Create a new party lobby at a gate.
     * The creating player becomes the leader.
     */
    public DungeonParty createParty(DungeonType type, ServerPlayer leader, BlockPos gatePos) {
        DungeonParty party = new DungeonParty(
                leader.m_20148_(), leader.m_7755_().getString(), type, gatePos);
        activeParties.put(gatePos, party);

        // Send party update to leader
        sendPartyUpdate(party, leader.f_8924_);

        return party;
    }

    /**
     * Add a player to an existing party lobby.
     * @return true if the player joined successfully.
     */
    public boolean addToParty(ServerPlayer player, BlockPos gatePos) {
        DungeonParty party = activeParties.get(gatePos);
        if (party == null) return false;
        if (party.isClosed()) {
            player.m_213846_(CreateStyleMessages.warn("gui.lanrolix.dungeon.party_closed"));
            return false;
        }

        boolean added = party.addMember(player.m_20148_(), player.m_7755_().getString());
        if (added) {
            sendPartyUpdate(party, player.f_8924_);
        }
        return added;
    }

    /**
     * Handle a party action from a player.
     */
    public void handlePartyAction(ServerPlayer player, BlockPos gatePos,
                                   C2SPartyActionPacket.Action action, @Nullable UUID targetUUID) {
        DungeonParty party = activeParties.get(gatePos);
        if (party == null) return;
        if (!party.isMember(player.m_20148_())) return;

        switch (action) {
            case READY -> {
                boolean current = party.isReady(player.m_20148_());
                party.setReady(player.m_20148_(), !current);
                sendPartyUpdate(party, player.f_8924_);
            }
            case KICK -> {
                if (!party.isLeader(player.m_20148_())) return;
                // A leader cannot kick themselves; they leave through the LEAVE action instead.
                if (targetUUID != null && !targetUUID.equals(player.m_20148_())) {
                    party.removeMember(targetUUID);
                    // Notify kicked player
                    ServerPlayer kicked = player.f_8924_.m_6846_().m_11259_(targetUUID);
                    if (kicked != null) {
                        LanrolixPackets.INSTANCE.send(
                                PacketDistributor.PLAYER.with(() -> kicked),
                                new S2CDungeonExitPacket("kicked_from_party"));
                    }
                    sendPartyUpdate(party, player.f_8924_);
                }
            }
            case CLOSE -> {
                if (!party.isLeader(player.m_20148_())) return;
                party.setClosed(!party.isClosed());
                sendPartyUpdate(party, player.f_8924_);
            }
            case TOGGLE_COMPANION -> {
                if (!party.isLeader(player.m_20148_())) return;
                String current = party.getCompanion();
                party.setCompanion(current == null ? "RENO" : null);
                sendPartyUpdate(party, player.f_8924_);
            }
            case START -> {
                if (!party.isLeader(player.m_20148_())) return;
                // START needs every member ready; the leader's own ready flag is part of that
                // check.
                if (!party.isAllReady()) return;
                startDungeon(party, player.f_8924_);
            }
            case LEAVE -> {
                party.removeMember(player.m_20148_());
                // An empty lobby is dropped and its gate reset, so the gate can host a new party.
                if (party.getMembers().isEmpty()) {
                    activeParties.remove(gatePos);
                    resetGateBlock(gatePos, player.f_8924_);
                } else {
                    sendPartyUpdate(party, player.f_8924_);
                }
            }
        }
    }

    /** Send party state update to all members. */
    private void sendPartyUpdate(DungeonParty party, MinecraftServer server) {
        // Check if leader has a tamed Reno (Affinity >= 10)
        boolean hasRenoAvailable = false;
        ServerPlayer leader = server.m_6846_().m_11259_(party.getLeaderId());
        if (leader != null) {
            ServerLevel overworld = server.m_129783_();
            // The owned-Reno search scans a box grown by 1024 blocks around the leader in the
            // overworld only. A Reno in another dimension or farther away is not found.
            for (RenoEntity reno : overworld.m_45976_(
                    RenoEntity.class, leader.m_20191_().m_82400_(1024.0))) {
                if (leader.m_20148_().equals(reno.getOwnerUUID())) {
                    int affinity = reno.getAffinity(leader.m_20148_());
                    // The companion counts as available only when affinity is 10 or more. The loop
                    // stops at the first owned Reno even if its affinity is too low.
                    if (affinity >= 10) {
                        hasRenoAvailable = true;
                    }
                    break;
                }
            }
        }

        // If Reno no longer available, reset companion
        if (!hasRenoAvailable && "RENO".equals(party.getCompanion())) {
            // Reset to null, the value the toggle in handlePartyAction uses for no companion.
            party.setCompanion(null);
        }

        List<S2CPartyUpdatePacket.PartyMemberEntry> entries = new ArrayList<>();
        for (UUID memberId : party.getMembers()) {
            entries.add(new S2CPartyUpdatePacket.PartyMemberEntry(
                    memberId,
                    party.getMemberName(memberId),
                    party.isReady(memberId),
                    party.isLeader(memberId)
            ));
        }

        S2CPartyUpdatePacket packet = new S2CPartyUpdatePacket(
                party.getGatePos(),
                party.getDungeonType().m_7912_(),
                party.isClosed(),
                party.getCompanion(),
                hasRenoAvailable,
                entries
        );

        for (UUID memberId : party.getMembers()) {
            ServerPlayer p = server.m_6846_().m_11259_(memberId);
            if (p != null) {
                LanrolixPackets.INSTANCE.send(
                        PacketDistributor.PLAYER.with(() -> p), packet);
            }
        }
    }

    // ── Dungeon Start ──────────────────────────────────────────────────────

    private void startDungeon(DungeonParty party, MinecraftServer server) {
        DungeonType type = party.getDungeonType();

        // Allocate dungeon slot
        int slot = allocateSlot();

        // Create instance
        UUID instanceId = UUID.randomUUID();
        long gameTime = server.m_129783_().m_46467_();
        DungeonInstance instance = new DungeonInstance(instanceId, type, slot, gameTime);
        instance.setLeaderId(party.getLeaderId());
        instance.setOverworldGatePos(party.getGatePos());
        instance.setState(DungeonInstance.State.LOADING);

        // Generate dungeon structure
        ServerLevel dungeonLevel = server.m_129880_(DUNGEON_DIMENSION);
        // The dimension lookup happens after the instance is built but before it is registered. On
        // failure, nothing is put into instances and the party is kept.
        if (dungeonLevel == null) {
            LOGGER.error("Dungeon dimension not found! Cannot start.");
            return;
        }
        DungeonStructureGenerator.generate(dungeonLevel, instance);
        // The instance is registered only after generation, so a player lookup never finds an
        // instance whose structure has not been built.
        instances.put(instanceId, instance);
        party.setInstanceId(instanceId);

        // Handle companion Reno — move it from the overworld into the dungeon
        if ("RENO".equals(party.getCompanion())) {
            ServerPlayer leader = server.m_6846_().m_11259_(party.getLeaderId());
            if (leader != null) {
                ServerLevel overworld = server.m_129783_();
                // Find the leader's tamed Reno in the overworld
                RenoEntity foundReno = null;
                for (RenoEntity reno : overworld.m_45976_(
                        RenoEntity.class, leader.m_20191_().m_82400_(1024.0))) {
                    if (leader.m_20148_().equals(reno.getOwnerUUID())) {
                        foundReno = reno;
                        break;
                    }
                }

                if (foundReno != null) {
                    // Save original position for return on dungeon completion
                    instance.setCompanionOriginalPos(
                            foundReno.m_20185_(), foundReno.m_20186_(), foundReno.m_20189_());
                    // Save original variant
                    instance.setCompanionVariant(foundReno.getVariant().name());

                    // Mark as dungeon mode before despawning
                    foundReno.getPersistentData().m_128379_("isDungeonMode", true);
                    // Despawn overworld Reno (it will be recreated in dungeon)
                    foundReno.m_146870_();
                } else {
                    // If no owned Reno is found within range, the companion still spawns, using
                    // this fallback variant.
                    instance.setCompanionVariant("BLACK");
                    LOGGER.warn("[DungeonManager] Could not find leader's Reno in overworld!");
                }

                // Spawn companion in dungeon with the saved variant
                BlockPos spawnPos = instance.getSpawnPos();
                spawnCompanionForInstance(instance, dungeonLevel, leader,
                        spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
            }
        }

        // ── Teleport all members (formation) ────────────────────────────────────
        // Formation positions relative to spawn: leader at center, others behind
        double[][] formationOffsets = {
            { 0.0,  0.0},  // Leader/first player: center front
            {-2.0, -3.0},  // Player 2: behind-left
            { 2.0, -3.0},  // Player 3: behind-right
            {-4.5, -6.0},  // Player 4: far left back
        };

        // Count expected ONLINE players for this instance
        int totalOnlinePlayers = 0;
        for (UUID memberId : party.getMembers()) {
            if (server.m_6846_().m_11259_(memberId) != null) totalOnlinePlayers++;
        }
        // The expected count must be set before any teleport. Otherwise a fast client could report
        // loaded against a stale total.
        instance.setExpectedPlayerCount(totalOnlinePlayers);

        int slotIdx = 0;
        int playerCount = 0;
        for (UUID memberId : party.getMembers()) {
            ServerPlayer p = server.m_6846_().m_11259_(memberId);
            if (p == null) continue;

            instance.addPlayer(memberId);
            playerToInstance.put(memberId, instanceId);

            // Snapshot inventory
            snapshotPlayerInventory(instance, p);

            // A fifth or later member reuses the last offset, so players beyond four share one
            // position.
            double[] offset = formationOffsets[Math.min(slotIdx, formationOffsets.length - 1)];
            teleportToDungeonFormation(p, instance, offset[0], offset[1]);
            slotIdx++;
            playerCount++;

            // Notify client that it is entering the dungeon
            LanrolixPackets.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> p),
                    new S2CDungeonEnterPacket(type.m_7912_(), totalOnlinePlayers));
        }

        // Clear the party (players are now in a new dimension)
        activeParties.remove(party.getGatePos());

        m_77762_();
    }

    /** Spawn companion entity for a dungeon instance, using the instance's companion variant. */
    private void spawnCompanionForInstance(DungeonInstance instance, ServerLevel dungeonLevel,
                                            ServerPlayer leader, double x, double y, double z) {
        RenoEntity reno = new RenoEntity(AllEntityTypes.RENO.get(), dungeonLevel);
        reno.m_146922_(0f);
        reno.f_20883_ = 0f;
        reno.f_20885_ = 0f;
        reno.m_146926_(0f);
        // The companion is placed 1.5 blocks along +X and 1 block along -Z from the given point,
        // so it does not land inside the leader.
        reno.m_6021_(x + 1.5, y, z - 1.0);
        reno.setOwnerUUID(leader.m_20148_());

        // Mark as dungeon mode
        reno.getPersistentData().m_128379_("isDungeonMode", true);
        // Set forced variant from instance
        reno.getPersistentData().m_128359_("ForcedVariant", instance.getCompanionVariant());

        // Disable AI until the dungeon is active
        if (instance.getState() != DungeonInstance.State.ACTIVE) {
            // Setting no-AI while loading stops the companion from wandering before players
            // arrive. The companion is not switched back from here when the state turns ACTIVE.
            reno.m_21557_(true);
        }

        dungeonLevel.m_7967_(reno);
        // finalizeSpawn is called after adding to the level so spawn-time setup sees the
        // persistent data set above, including ForcedVariant.
        reno.m_6518_(dungeonLevel, dungeonLevel.m_6436_(reno.m_20183_()),
                net.minecraft.world.entity.MobSpawnType.EVENT, null, null);
        instance.setCompanionId(reno.m_20148_());
    }

    // ── Dungeon Loading Complete ───────────────────────────────────────────

    /** Called when a player finishes loading the dungeon terrain. */
    public void onPlayerLoaded(ServerPlayer player) {
        UUID instanceId = playerToInstance.get(player.m_20148_());
        if (instanceId == null) return;
        DungeonInstance instance = instances.get(instanceId);
        if (instance == null) return;

        instance.markLoaded(player.m_20148_());

        // Send progress update to all
        for (UUID memberId : instance.getPlayers()) {
            ServerPlayer p = player.f_8924_.m_6846_().m_11259_(memberId);
            if (p == null) continue;
            LanrolixPackets.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> p),
                    new S2CDungeonLoadingProgressPacket(
                            instance.getLoadedCount(), instance.getExpectedPlayerCount(),
                            instance.areAllLoaded()));
        }

        // The move to ACTIVE happens once the loaded count reaches the expected count, and the
        // starting lives shown are fixed at 3 of 3.
        if (instance.areAllLoaded()) {
            instance.setState(DungeonInstance.State.ACTIVE);
            // Synchronize lives to client for all players when dungeon is ready
            for (UUID memberId : instance.getPlayers()) {
                ServerPlayer p = player.f_8924_.m_6846_().m_11259_(memberId);
                if (p == null) continue;
                LanrolixPackets.INSTANCE.send(
                        PacketDistributor.PLAYER.with(() -> p),
                        new S2CDungeonLivesPacket(DungeonInstance.DEFAULT_LIVES, DungeonInstance.DEFAULT_LIVES)); // Starting with 3 lives
            }
            m_77762_();
        }
    }

    /** Resend the party state for the lobby at the given gate, if one exists. */
    public void resendPartyUpdate(BlockPos gatePos, MinecraftServer server) {
        DungeonParty party = activeParties.get(gatePos);
        if (party != null) {
            sendPartyUpdate(party, server);
        }
    }

    // ── Death Handling ─────────────────────────────────────────────────────

    /**
     * Called when a player in a dungeon dies.
     * @return true if the player belongs to a dungeon instance and the death was handled.
     */
    public boolean onPlayerDeath(ServerPlayer player) {
        UUID instanceId = playerToInstance.get(player.m_20148_());
        if (instanceId == null) return false;
        DungeonInstance instance = instances.get(instanceId);
        if (instance == null) return false;

        // Lives are decremented before healing, so a player on the last life is still healed and
        // cleansed before being kicked.
        int remaining = instance.decrementLives(player.m_20148_());

        // Resurrection logic: fully restore health and remove negative effects
        player.m_21153_(player.m_21233_());
        player.m_36324_().m_38705_(20);
        player.m_36324_().m_38717_(5.0f);
        player.m_20095_();
        
        // Remove all negative effects (like wither from Wither Skeletons)
        player.m_21220_().stream()
            .filter(effect -> !effect.m_19544_().m_19486_())
            .map(effect -> effect.m_19544_())
            .toList()
            .forEach(player::m_21195_);

        if (remaining > 0) {
            // Send death anim packet only if they had lives left
            LanrolixPackets.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new S2CDungeonDeathAnimPacket(remaining));

            // Respawn at the dungeon spawn point
            teleportToDungeon(player, instance);
        } else {
            // No lives left: remove the player from the dungeon
            kickFromDungeon(player, instance, "no_lives");
        }

        // All remaining members are synced. A kicked player has already left the instance, so they
        // get no lives update here.
        syncLivesToAll(instance, player.f_8924_);
        m_77762_();
        return true;
    }

    /** Regenerate the dungeon instance and send its players in the dungeon back to the start. */
    public void resetDungeonForPlayer(ServerPlayer player, UUID instanceId) {
        DungeonInstance instance = instances.get(instanceId);
        if (instance == null) return;

        ServerLevel dungeonLevel = player.f_8924_.m_129880_(DUNGEON_DIMENSION);
        if (dungeonLevel == null) return;

        // State is set to RESETTING while the structure is cleared and rebuilt, so tick skips this
        // instance during the rebuild.
        instance.setState(DungeonInstance.State.RESETTING);
        DungeonStructureGenerator.clear(dungeonLevel, instance);
        DungeonStructureGenerator.generate(dungeonLevel, instance);
        instance.setState(DungeonInstance.State.ACTIVE);

        // Teleport all players in the dungeon dimension to start
        for (UUID playerId : instance.getPlayers()) {
            ServerPlayer p = player.f_8924_.m_6846_().m_11259_(playerId);
            // Members outside the dungeon dimension, for example while disconnected, are not
            // pulled back.
            if (p != null && p.m_9236_().m_46472_() == DUNGEON_DIMENSION) {
                teleportToDungeon(p, instance);
            }
        }

        m_77762_();
    }

    // ── Kick / Exit ────────────────────────────────────────────────────────

    /** Kick a player from the dungeon. */
    public void kickFromDungeon(ServerPlayer player, DungeonInstance instance, String reason) {
        // Restore player's inventory from snapshot
        restoreInventorySnapshot(player, instance);

        // Teleport to overworld
        teleportToOverworld(player);

        // Send exit packet
        LanrolixPackets.INSTANCE.send(
                PacketDistributor.PLAYER.with(() -> player),
                new S2CDungeonExitPacket(reason));

        // Remove from instance
        instance.removePlayer(player.m_20148_());
        playerToInstance.remove(player.m_20148_());

        // If instance is now empty, destroy it
        if (instance.getPlayers().isEmpty()) {
            destroyInstance(instance.getId(), player.f_8924_);
        }

        // Notify the player
        player.m_213846_(CreateStyleMessages.msg("dungeon.lanrolix.kicked", CreateStyleMessages.ERROR));

        m_77762_();
    }

    /** Player successfully exits at dungeon exit (after defeating boss). */
    public void victoryExit(ServerPlayer player, DungeonInstance instance) {
        // Teleport near the overworld gate block (safe spawn position)
        BlockPos gatePos = instance.getOverworldGatePos();
        if (gatePos != null) {
            teleportNearGate(player, gatePos);
        } else {
            teleportToOverworld(player);
        }

        // Send exit packet
        LanrolixPackets.INSTANCE.send(
                PacketDistributor.PLAYER.with(() -> player),
                new S2CDungeonExitPacket("victory"));

        // Remove from instance
        instance.removePlayer(player.m_20148_());
        playerToInstance.remove(player.m_20148_());

        // Here too, destroying the instance on the last exit happens before the gate cooldown is
        // read; the instance object stays usable because it is held locally.
        if (instance.getPlayers().isEmpty()) {
            destroyInstance(instance.getId(), player.f_8924_);
        }

        player.m_213846_(CreateStyleMessages.success("dungeon.lanrolix.victory_exit"));

        // Clear gate and start a cooldown based on the dungeon's chest count
        BlockPos clearGatePos = instance.getOverworldGatePos();
        if (clearGatePos != null) {
            ServerLevel overworld = player.f_8924_.m_129783_();
            BlockEntity be = overworld.m_7702_(clearGatePos);
            if (be instanceof DungeonGateBlockEntity gateBE) {
                gateBE.setCleared(true);
                
                // 10 minutes (600,000ms) + 1.5 minutes (90,000ms) per chest.
                long dynamicCooldown = DungeonGateBlockEntity.DEFAULT_COOLDOWN_MS + ((long) instance.getTotalChestCount() * DungeonGateBlockEntity.COOLDOWN_PER_CHEST_MS);
                gateBE.startCooldown(dynamicCooldown);
                
                long cooldownMinutes = dynamicCooldown / 60_000L;
            }
        }

        m_77762_();
    }

    // ── Instance Cleanup ───────────────────────────────────────────────────

    /** Fully destroy a dungeon instance and free its slot. */
    public void destroyInstance(UUID instanceId, MinecraftServer server) {
        // The instance is removed before its cleanup runs, so a second call for the same id,
        // including one reached again from kickFromDungeon or tick, returns here.
        DungeonInstance instance = instances.remove(instanceId);
        if (instance == null) return;

        instance.setState(DungeonInstance.State.CLOSED);

        // ── Companion Restoration ──────────────────────────────────────────
        UUID compId = instance.getCompanionId();
        if (compId != null) {
            ServerLevel dungeonLevel = server.m_129880_(DUNGEON_DIMENSION);
            ServerPlayer leader = server.m_6846_().m_11259_(instance.getLeaderId());

            // 1. Discard the dungeon entity
            if (dungeonLevel != null) {
                Entity comp = dungeonLevel.m_8791_(compId);
                if (comp instanceof RenoEntity reno) {
                    // The dungeon copy is flagged as dungeon mode before removal so the discard is
                    // treated as a dungeon despawn and not as losing the pet.
                    reno.getPersistentData().m_128379_("isDungeonMode", true);
                    reno.m_146870_();
                }
            }

            // 2. Determine return position
            double returnX = instance.getCompanionOrigX();
            double returnY = instance.getCompanionOrigY();
            double returnZ = instance.getCompanionOrigZ();
            
            // If original coordinates are 0 (not recorded), spawn next to the player
            if (returnX == 0.0 && returnY == 0.0 && returnZ == 0.0 && leader != null) {
                returnX = leader.m_20185_() + 1.0;
                returnY = leader.m_20186_();
                returnZ = leader.m_20189_() + 1.0;
            }

            // This branch runs only when no position was recorded and the leader is offline. The
            // companion's variant is handed back to RenoVariantManager instead of spawning a new
            // entity.
            if (returnX == 0.0 && returnY == 0.0 && returnZ == 0.0) {
                // No return position, release the variant
                try {
                    RenoVariant v = RenoVariant.valueOf(instance.getCompanionVariant());
                    RenoVariantManager.get(server.m_129783_()).releaseVariant(v);
                } catch (Exception ignored) {}
            } else {
                // 3. Spawn new Reno in the overworld
                RenoEntity newReno = new RenoEntity(AllEntityTypes.RENO.get(), server.m_129783_());
                newReno.m_6021_(returnX, returnY, returnZ);
                if (instance.getLeaderId() != null) {
                    newReno.setOwnerUUID(instance.getLeaderId());
                }
                // Ensure dungeon mode is false
                newReno.getPersistentData().m_128379_("isDungeonMode", false);
                // The overworld copy carries the variant stored on the instance, so it comes back
                // with the same look it had before entering.
                newReno.getPersistentData().m_128359_("ForcedVariant", instance.getCompanionVariant());
                
                server.m_129783_().m_7967_(newReno);
                newReno.m_6518_(server.m_129783_(), server.m_129783_().m_6436_(newReno.m_20183_()), net.minecraft.world.entity.MobSpawnType.EVENT, null, null);
            }
        }
        // ────────────────────────────────────────────────────────────────────

        // Clear dungeon blocks
        ServerLevel dungeonLevel = server.m_129880_(DUNGEON_DIMENSION);
        if (dungeonLevel != null) {
            DungeonStructureGenerator.clear(dungeonLevel, instance);
        }

        // Free slot
        usedSlots.remove(instance.getSlotIndex());

        // Clean up any party still linked to this instance
        activeParties.values().removeIf(p -> instanceId.equals(p.getInstanceId()));

        // Remove player mappings
        for (UUID playerId : instance.getPlayers()) {
            playerToInstance.remove(playerId);
        }

        m_77762_();
    }

    // ── Query ──────────────────────────────────────────────────────────────

    @Nullable
    public DungeonInstance getInstanceForPlayer(UUID playerUUID) {
        UUID instanceId = playerToInstance.get(playerUUID);
        if (instanceId == null) return null;
        return instances.get(instanceId);
    }

    /**
     * Check if a player is actively in a dungeon.
     * Automatically cleans up stale player-to-instance mappings.
     */
    public boolean isPlayerInDungeon(UUID playerUUID) {
        UUID instanceId = playerToInstance.get(playerUUID);
        if (instanceId == null) return false;
        DungeonInstance instance = instances.get(instanceId);
        // A mapping whose instance is gone is removed here as a side effect of the query.
        if (instance == null) {
            // Stale mapping — clean it up
            playerToInstance.remove(playerUUID);
            LOGGER.warn("Cleaned stale dungeon mapping for player {}", playerUUID);
            return false;
        }
        return true;
    }

    @Nullable
    public DungeonParty getPartyForGate(BlockPos gatePos) {
        return activeParties.get(gatePos);
    }

    public boolean isInDungeonDimension(ServerPlayer player) {
        return player.m_9236_().m_46472_() == DUNGEON_DIMENSION;
    }

    public Collection<DungeonInstance> getAllInstances() {
        return Collections.unmodifiableCollection(instances.values());
    }

    /** Force-cleanup a player from their dungeon instance. */
    public void forceCleanupPlayer(ServerPlayer player) {
        // The mapping is removed first, so the player is unmapped even when the instance no longer
        // exists. No inventory is restored and no teleport happens.
        UUID instanceId = playerToInstance.remove(player.m_20148_());
        if (instanceId != null) {
            DungeonInstance instance = instances.get(instanceId);
            if (instance != null) {
                instance.removePlayer(player.m_20148_());
                LOGGER.warn("Force-cleaned player {} from dungeon instance {} (stale mapping)",
                        player.m_7755_().getString(), instanceId);
                if (instance.getPlayers().isEmpty()) {
                    destroyInstance(instanceId, player.f_8924_);
                }
            }
        }
        m_77762_();
    }

    // ── Slot Allocation ────────────────────────────────────────────────────

    private int allocateSlot() {
        // The search starts at nextSlotIndex and moves forward only. A slot freed below the
        // counter is not reused until the counter is reset. With slots {0,1,2} used and the
        // counter at 3, freeing slot 1 and then allocating gives slot 3.
        while (usedSlots.contains(nextSlotIndex)) {
            nextSlotIndex++;
        }
        int slot = nextSlotIndex;
        usedSlots.add(slot);
        // Advancing past the slot just taken means the next call does not check this slot again.
        nextSlotIndex++;
        return slot;
    }

    private void cleanupInstance(UUID instanceId) {
        DungeonInstance instance = instances.remove(instanceId);
        if (instance != null) {
            usedSlots.remove(instance.getSlotIndex());
            for (UUID playerId : instance.getPlayers()) {
                playerToInstance.remove(playerId);
            }
        }
    }

    private void resetGateBlock(BlockPos gatePos, MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        BlockEntity be = overworld.m_7702_(gatePos);
        if (be instanceof DungeonGateBlockEntity gateBE) {
            gateBE.resetCooldown();
            gateBE.setLinkedInstance(null);
            gateBE.m_6596_();
        }
    }

    // ── Inventory Management ───────────────────────────────────────────────

    private void snapshotPlayerInventory(DungeonInstance instance, ServerPlayer player) {
        List<ItemStack> items = new ArrayList<>();
        int nonEmptyCount = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i).m_41777_();
            items.add(stack);
            if (!stack.m_41619_()) {
                nonEmptyCount++;
            }
        }
        instance.snapshotInventory(player.m_20148_(), items);
        for (int i = 0; i < Math.min(9, items.size()); i++) {
            if (!items.get(i).m_41619_()) {}
        }
    }

    private void restoreInventorySnapshot(ServerPlayer player, DungeonInstance instance) {
        List<ItemStack> snapshot = instance.getInventorySnapshot(player.m_20148_());
        // An empty snapshot leaves the inventory untouched rather than clearing it.
        if (snapshot.isEmpty()) {
            LOGGER.warn("[INV-DEBUG] NO SNAPSHOT FOUND for {} — inventory will NOT be changed!",
                    player.m_7755_().getString());
            return;
        }

        // The inventory is cleared first so slots past the end of the snapshot end up empty.
        player.m_150109_().m_6211_();
        // Restoring stops at the shorter of the snapshot and the inventory size. Each stack is
        // copied so the stored snapshot is not changed by later edits.
        for (int i = 0; i < snapshot.size() && i < player.m_150109_().m_6643_(); i++) {
            player.m_150109_().m_6836_(i, snapshot.get(i).m_41777_());
        }
        // The container is broadcast so the client sees the restored inventory right away.
        player.f_36095_.m_38946_();
    }

    // ── Teleportation ──────────────────────────────────────────────────────

    private void teleportToDungeon(ServerPlayer player, DungeonInstance instance) {
        ServerLevel dungeonLevel = player.f_8924_.m_129880_(DUNGEON_DIMENSION);
        if (dungeonLevel == null) return;

        BlockPos spawn = instance.getSpawnPos();
        player.f_19789_ = 0f; // Reset fall distance
        player.m_20334_(0.0, 0.0, 0.0);
        
        float yaw = instance.getSpawnYaw();
        List<DungeonRoom> rooms = instance.getRooms();
        // With two or more rooms, the player faces the center of the second room. Yaw is
        // atan2(-dx, dz) in degrees, so a room straight toward +Z gives 0 and one toward -X gives
        // 90.
        if (rooms.size() >= 2) {
            AABB nextRoom = rooms.get(1).getBounds();
            double centerX = (nextRoom.f_82288_ + nextRoom.f_82291_) / 2.0;
            double centerZ = (nextRoom.f_82290_ + nextRoom.f_82293_) / 2.0;
            double dx = centerX - (spawn.m_123341_() + 0.5);
            double dz = centerZ - (spawn.m_123343_() + 0.5);
            yaw = (float) (Math.atan2(-dx, dz) * (180.0 / Math.PI));
        }

        player.m_8999_(dungeonLevel,
                spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                yaw, 0f);
    }

    /** Teleport player to a position offset from the dungeon spawn point. */
    private void teleportToDungeonFormation(ServerPlayer player, DungeonInstance instance,
                                             double offsetX, double offsetZ) {
        ServerLevel dungeonLevel = player.f_8924_.m_129880_(DUNGEON_DIMENSION);
        if (dungeonLevel == null) return;

        BlockPos spawn = instance.getSpawnPos();
        player.f_19789_ = 0f; // Reset fall distance
        player.m_20334_(0.0, 0.0, 0.0);
        
        float yaw = instance.getSpawnYaw();
        List<DungeonRoom> rooms = instance.getRooms();
        // This uses the same facing rule as teleportToDungeon; the yaw is measured from the spawn
        // block center, not from the offset position.
        if (rooms.size() >= 2) {
            AABB nextRoom = rooms.get(1).getBounds();
            double centerX = (nextRoom.f_82288_ + nextRoom.f_82291_) / 2.0;
            double centerZ = (nextRoom.f_82290_ + nextRoom.f_82293_) / 2.0;
            double dx = centerX - (spawn.m_123341_() + 0.5);
            double dz = centerZ - (spawn.m_123343_() + 0.5);
            yaw = (float) (Math.atan2(-dx, dz) * (180.0 / Math.PI));
        }

        player.m_8999_(dungeonLevel,
                spawn.m_123341_() + 0.5 + offsetX, spawn.m_123342_(), spawn.m_123343_() + 0.5 + offsetZ,
                yaw, 0f);
    }

    /** 
     * Teleport player to a safe position near the overworld gate.
     * Searches for solid ground in front of the gate.
     */
    private void teleportNearGate(ServerPlayer player, BlockPos gatePos) {
        ServerLevel overworld = player.f_8924_.m_129783_();

        player.f_19789_ = 0f;
        player.m_20334_(0.0, 0.0, 0.0);

        // Try positions in front of the gate (2-5 blocks away, around gate Y level)
        // Get gate facing direction
        BlockState gateState = overworld.m_8055_(gatePos);
        net.minecraft.core.Direction facing = net.minecraft.core.Direction.NORTH;
        // The gate's FACING property is used only if the block state has it; otherwise the default
        // is NORTH.
        if (gateState.m_61138_(DungeonGateBlock.FACING)) {
            facing = gateState.m_61143_(DungeonGateBlock.FACING);
        }

        // Check positions: 2-5 blocks in the facing direction
        for (int dist = 2; dist <= 5; dist++) {
            BlockPos candidate = gatePos.m_5484_(facing, dist);
            // Check surface from gate Y-2 to gate Y+2
            for (int dy = -2; dy <= 2; dy++) {
                BlockPos checkPos = candidate.m_7918_(0, dy, 0);
                if (isSafeSpawnPos(overworld, checkPos)) {
                    player.m_8999_(overworld,
                            checkPos.m_123341_() + 0.5, checkPos.m_123342_(), checkPos.m_123343_() + 0.5,
                            player.m_146908_(), player.m_146909_());
                    return;
                }
            }
        }

        // Fallback: any safe position within 3 blocks horizontally
        for (net.minecraft.core.Direction dir : net.minecraft.core.Direction.Plane.HORIZONTAL) {
            for (int dist = 1; dist <= 3; dist++) {
                BlockPos checkPos = gatePos.m_5484_(dir, dist);
                if (isSafeSpawnPos(overworld, checkPos)) {
                    player.m_8999_(overworld,
                            checkPos.m_123341_() + 0.5, checkPos.m_123342_(), checkPos.m_123343_() + 0.5,
                            player.m_146908_(), player.m_146909_());
                    return;
                }
            }
        }

        // Ultimate fallback: world spawn
        LOGGER.warn("[Dungeon] No safe position near gate at {}, using world spawn", gatePos);
        teleportToOverworld(player);
    }

    /** Check if a position is safe for player spawning (solid ground, air space). */
    private boolean isSafeSpawnPos(ServerLevel level, BlockPos feetPos) {
        BlockPos below = feetPos.m_7495_();
        BlockPos head = feetPos.m_7494_();
        BlockState belowState = level.m_8055_(below);
        BlockState feetState = level.m_8055_(feetPos);
        BlockState headState = level.m_8055_(head);

        // Ground must be solid
        if (!belowState.m_60804_(level, below)) return false;
        // Feet and head must be passable (air/non-solid)
        if (feetState.m_60828_(level, feetPos)) return false;
        if (headState.m_60828_(level, head)) return false;
        // Must not be in water or lava
        if (!feetState.m_60819_().m_76178_()) return false;
        if (!headState.m_60819_().m_76178_()) return false;
        return true;
    }

    /** Teleport a player to the overworld spawn point. */
    public void teleportToOverworld(ServerPlayer player) {
        ServerLevel overworld = player.f_8924_.m_129783_();
        // The world spawn is used as stored, with no safe-ground search.
        BlockPos spawnPos = overworld.m_220360_();

        player.f_19789_ = 0f; // Reset fall distance
        player.m_20334_(0.0, 0.0, 0.0);

        player.m_8999_(overworld,
                spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());
    }

    /** Sync current lives to all members in an instance. */
    private void syncLivesToAll(DungeonInstance instance, MinecraftServer server) {
        for (UUID playerId : instance.getPlayers()) {
            ServerPlayer p = server.m_6846_().m_11259_(playerId);
            if (p != null) {
                LanrolixPackets.INSTANCE.send(PacketDistributor.PLAYER.with(() -> p),
                        new S2CDungeonLivesPacket(instance.getLives(playerId), DungeonInstance.DEFAULT_LIVES));
            }
        }
    }

    // ── Server tick (companion respawn) ────────────────────────────────────

    private static final long DISCONNECT_KICK_TICKS = 3600L; // 3 minutes at 20 TPS

    /** Called every server tick — handles companion respawn and disconnect timeout. */
    public void tick(MinecraftServer server) {
        // Overworld game time is the common clock for companion death times and disconnect stamps.
        long gameTime = server.m_129783_().m_46467_();
        List<UUID> instancesToDestroy = new ArrayList<>();

        // Instances in any state other than ACTIVE or LOADING are skipped, so disconnect timeouts
        // do not run while an instance is resetting.
        for (DungeonInstance instance : instances.values()) {
            // Only process active instances
            if (instance.getState() != DungeonInstance.State.ACTIVE &&
                instance.getState() != DungeonInstance.State.LOADING) continue;

            // ── Companion respawn ──────────────────────────────────────────
            if (instance.getCompanionId() != null) {
                long deathTime = instance.getCompanionDeathTime();
                // The companion respawns 1200 game ticks after its death, which is one minute at
                // 20 ticks per second. A death time of 0 or less means it is not waiting to
                // respawn, and the -1 written next stops a second spawn.
                if (deathTime > 0 && gameTime - deathTime >= 1200) {
                    instance.setCompanionDeathTime(-1);
                    ServerLevel dungeonLevel = server.m_129880_(DUNGEON_DIMENSION);
                    ServerPlayer leader = server.m_6846_().m_11259_(instance.getLeaderId());
                    // The respawn needs the leader online and inside the dungeon dimension. If
                    // either check fails, the death time has already been cleared, so this death
                    // does not trigger another attempt.
                    if (dungeonLevel != null && leader != null && leader.m_9236_().m_46472_() == DUNGEON_DIMENSION) {
                        spawnCompanionForInstance(instance, dungeonLevel, leader,
                                leader.m_20185_(), leader.m_20186_(), leader.m_20189_());
                        m_77762_();
                    }
                }
            }

            // ── Disconnect timeout ─────────────────────────────────────────
            Map<UUID, Long> disconnected = instance.getDisconnectedPlayers();
            List<UUID> toKick = new ArrayList<>();
            for (Map.Entry<UUID, Long> entry : disconnected.entrySet()) {
                // Game time keeps counting while players are offline, so this measures ticks since
                // disconnect. With DISCONNECT_KICK_TICKS = 3600, a player who left at tick 10000
                // is dropped at tick 13600 or later.
                if (gameTime - entry.getValue() >= DISCONNECT_KICK_TICKS) {
                    toKick.add(entry.getKey());
                }
            }

            // Removal is gathered in toKick first so the disconnected map is not changed while its
            // entries are being walked.
            for (UUID playerId : toKick) {
                // A timed-out player is dropped without restoring the inventory snapshot or
                // teleporting, unlike kickFromDungeon.
                instance.removePlayer(playerId);
                playerToInstance.remove(playerId);
            }

            // If instance is now empty, mark for destruction
            if (instance.getPlayers().isEmpty()) {
                instancesToDestroy.add(instance.getId());
            }
        }

        // Instances are destroyed after the loop because destroyInstance removes entries from the
        // instances map being walked above.
        for (UUID id : instancesToDestroy) {
            destroyInstance(id, server);
        }
    }

    /** Mark a player as disconnected in their dungeon instance. */
    public void onPlayerDisconnect(ServerPlayer player) {
        UUID instanceId = playerToInstance.get(player.m_20148_());
        if (instanceId == null) return;
        DungeonInstance instance = instances.get(instanceId);
        if (instance == null) return;

        long gameTime = player.f_8924_.m_129783_().m_46467_();
        instance.markDisconnected(player.m_20148_(), gameTime);
        m_77762_();
    }

    /** Mark a player as reconnected in their dungeon instance. */
    public void onPlayerReconnect(ServerPlayer player) {
        UUID instanceId = playerToInstance.get(player.m_20148_());
        if (instanceId == null) return;
        DungeonInstance instance = instances.get(instanceId);
        if (instance == null) {
            playerToInstance.remove(player.m_20148_());
            return;
        }

        // Only players marked as disconnected are teleported back to spawn; other logins keep
        // their current position.
        if (instance.isDisconnected(player.m_20148_())) {
            instance.markReconnected(player.m_20148_());
            // Teleport reconnected player to dungeon spawn
            teleportToDungeon(player, instance);
            // Sync lives
            LanrolixPackets.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new S2CDungeonLivesPacket(instance.getLives(player.m_20148_()), DungeonInstance.DEFAULT_LIVES));
            m_77762_();
        }
    }

    // ── Persistence ────────────────────────────────────────────────────────

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag instanceList = new ListTag();
        for (DungeonInstance instance : instances.values()) {
            instanceList.add(instance.save());
        }
        tag.m_128365_("Instances", instanceList);
        // Only instances and the slot counter are saved; lobbies in activeParties are not written
        // and do not survive a restart.
        tag.m_128405_("NextSlot", nextSlotIndex);
        return tag;
    }

    public static DungeonManager load(CompoundTag tag) {
        DungeonManager manager = new DungeonManager();
        // Only compound entries (tag type 10) are read; entries of any other type are skipped, and
        // a missing key yields an empty list.
        ListTag instanceList = tag.m_128437_("Instances", 10);
        for (int i = 0; i < instanceList.size(); i++) {
            DungeonInstance instance = DungeonInstance.load(instanceList.m_128728_(i));
            manager.instances.put(instance.getId(), instance);
            // Rebuilding usedSlots from the loaded instances keeps a new allocation from reusing a
            // slot that is still in use after a restart.
            manager.usedSlots.add(instance.getSlotIndex());
            // The player lookup is not written to disk; it is rebuilt here from each instance's
            // player list.
            for (UUID playerId : instance.getPlayers()) {
                manager.playerToInstance.put(playerId, instance.getId());
            }
        }
        // The saved counter is restored after the loop, so later allocations resume past it;
        // allocateSlot still skips any slot a loaded instance already holds.
        manager.nextSlotIndex = tag.m_128451_("NextSlot");
        return manager;
    }
}
