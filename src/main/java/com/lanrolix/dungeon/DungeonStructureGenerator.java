/*
 * Builds a dungeon inside a DungeonInstance's slot by stamping structure templates into a
 * ServerLevel and linking them through command-block markers, and can later wipe that slot again.
 * generate places the spawn room, then works through a first-in-first-out queue of open exits.
 * Exits of rooms are answered with tunnels, and exits of tunnels with rooms, Home rooms or dead
 * ends. Each candidate is checked against a list of occupied boxes that grows with every
 * successful placement. The placement helpers find a template's entrance marker in its saved data,
 * rotate the template so that marker meets the exit, and reject it on collision with any box other
 * than the parent's. placeAndScan does the actual stamping, reads and removes the markers, and
 * builds the DungeonRoom that generate hands to the instance.
 */
package com.lanrolix.dungeon;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.CommandBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All members are static and the only fields are constants, so each generate call works only
 * through its own local lists and the DungeonInstance it is given.
 */
public class DungeonStructureGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(DungeonStructureGenerator.class);

    /**
     * Template ids for the fixed pieces; selectTunnelType returns these very constants, which is
     * why generate and tryPlaceTunnelWithValidation can compare tunnel ids with == instead of
     * equals.
     */
    private static final ResourceLocation SPAWN_ROOM = new ResourceLocation("lanrolix", "dungeon_spawn_room");
    private static final ResourceLocation HOME_ROOM = new ResourceLocation("lanrolix", "dungeon_home");
    private static final ResourceLocation STOP_ROOM = new ResourceLocation("lanrolix", "dungeon_stop");
    private static final ResourceLocation STOP_SMALL = new ResourceLocation("lanrolix", "dungeon_stop_small");
    private static final ResourceLocation TUNNEL = new ResourceLocation("lanrolix", "dungeon_tunnel");
    private static final ResourceLocation TUNNEL_LONG = new ResourceLocation("lanrolix", "dungeon_tunnel_long");

    /**
     * A room template with a relative weight; the weights only bias the order in which generate
     * tries rooms at an exit, they are not placement probabilities.
     */
    private record WeightedRoom(ResourceLocation id, int weight) {}

    /**
     * Weights add up to 23. Ids containing "skip" are held back while fewer than 3 rooms exist,
     * and computeRoomPoints scores those rooms 0.
     */
    private static final List<WeightedRoom> ROOM_POOL = List.of(
            new WeightedRoom(new ResourceLocation("lanrolix", "dungeon_crossroad"), 7),
            new WeightedRoom(new ResourceLocation("lanrolix", "dungeon_longroom"), 5),
            new WeightedRoom(new ResourceLocation("lanrolix", "dungeon_small_long"), 5),
            new WeightedRoom(new ResourceLocation("lanrolix", "dungeon_skip_room"), 3),
            new WeightedRoom(new ResourceLocation("lanrolix", "dungeon_skip_room_long"), 3)
    );

    // 5:2 weighting, 7 total: ~71% regular, ~29% long
    private static final int TUNNEL_REGULAR_WEIGHT = 5;
    /**
     * Only read by selectTunnelType, where rolls 0 to 4 pick the regular tunnel and rolls 5 and 6
     * pick the long one.
     */
    private static final int TUNNEL_LONG_WEIGHT = 2;

    /**
     * Limit on roomCount in generate; it counts the spawn room, ordinary rooms, Homes and dead
     * ends placed at tunnel exits, but not tunnels or the pieces capExit adds, so the instance can
     * end up holding more DungeonRoom entries than this.
     */
    private static final int MAX_ROOMS = 20;

    /**
     * An exit marker found by placeAndScan: its world position and the side of the placed box it
     * lies nearest to.
     */
    private record MarkerInfo(BlockPos worldPos, Direction facing) {}

    /**
     * If the spawn template cannot be placed, generation logs and returns before any room is added
     * to the instance.
     */
    public static void generate(ServerLevel level, DungeonInstance instance) {
        BlockPos origin = instance.getSlotOrigin();

        // Every later position derives from this start point, offset from the slot origin by 128,
        // 0 and 128.
        BlockPos startPos = origin.m_7918_(128, 0, 128);
        // Holds the box of every piece placed in this run; the placement helpers only read it, and
        // generate or capExit append a box right after each success so later checks see it.
        List<AABB> occupiedAreas = new ArrayList<>();

        // 1. SPAWN ROOM
        ScanResult spawn = placeAndScan(level, startPos, SPAWN_ROOM, Rotation.NONE, "Spawn");
        if (spawn == null) {
            LOGGER.error("[DungeonGen] FATAL: spawn room failed!");
            return;
        }

        instance.addRoom(spawn.room);
        occupiedAreas.add(spawn.bounds);
        // When the spawn room has no "spawn" marker, the spawn position falls back to startPos
        // offset by 8, 2 and 8.
        instance.setCustomSpawnPos(spawn.spawnPos != null ? spawn.spawnPos : startPos.m_7918_(8, 2, 8));

        // Turn the spawn yaw so the player faces the first exit
        BlockPos actualSpawn = (spawn.spawnPos != null) ? spawn.spawnPos : startPos.m_7918_(8, 2, 8);
        if (!spawn.exits.isEmpty()) {
            // Only the first exit found by the scan decides the facing.
            BlockPos exitPos = spawn.exits.get(0).worldPos;
            // Minecraft yaw 0° faces south (+Z), 90° faces west (-X)
            double dx = exitPos.m_123341_() - actualSpawn.m_123341_();
            double dz = exitPos.m_123343_() - actualSpawn.m_123343_();
            // Worked example: an exit 5 blocks toward +X at the same Z gives dx = 5, dz = 0,
            // atan2(-5, 0) = -90°, so the stored yaw is -90.
            float yaw = (float)(Math.atan2(-dx, dz) * (180.0 / Math.PI));
            instance.setSpawnYaw(yaw);
        }

        // 2. BFS EXPANSION
        Deque<ExitInfo> openExits = new ArrayDeque<>();
        // Spawn exits need a tunnel and carry the spawn box as parent, so the first tunnel may
        // touch the spawn room without counting as a collision.
        for (MarkerInfo e : spawn.exits) {
            openExits.add(new ExitInfo(e.worldPos, e.facing, true, spawn.bounds));
        }

        // Starts at 1 because the spawn room already counts toward MAX_ROOMS.
        int roomCount = 1;
        int homeRoomCount = 0;
        int stepCounter = 0;
        BlockPos firstHomePos = null;  // track position of first Home room

        // The queue drains: each room-side exit either raises roomCount toward MAX_ROOMS or queues
        // nothing, and tunnel-side exits only appear when a room-side piece is placed.
        while (!openExits.isEmpty()) {
            // poll takes from the head while add appends to the tail, so exits are handled breadth
            // first, finishing one layer of pieces before the next.
            ExitInfo exit = openExits.poll();
            stepCounter++;

            // Exits of the spawn room and of rooms get a tunnel, whose exits are queued with
            // needsTunnel false so the next piece there is a room; this alternation keeps rooms
            // separated by tunnels except for the emergency pieces below.
            if (exit.needsTunnel) {
                // A fresh Random seeded with a value taken from the level; about 5 rolls in 7 give
                // the regular tunnel.
                ResourceLocation tunnelType = selectTunnelType(new Random(level.f_46441_.m_188505_()));
                String tunnelName = (tunnelType == TUNNEL_LONG) ? "TunnelLong" : "Tunnel";
                ScanResult tunnel = tryPlaceTunnelWithValidation(level, exit, occupiedAreas, tunnelType);
                // Fallback: if long tunnel failed, try regular tunnel
                if (tunnel == null && tunnelType != TUNNEL) {
                    // Only reached when the long tunnel was chosen and failed; the regular
                    // template gets one more try before the exit is given up.
                    tunnel = tryPlaceTunnelWithValidation(level, exit, occupiedAreas, TUNNEL);
                }
                if (tunnel == null) {
                    // Emergency placement only happens when this was the last queued exit and no
                    // Home exists yet; it puts a piece straight at the exit without a tunnel or
                    // look-ahead, and its exits are never queued, so the loop ends right after.
                    if (openExits.isEmpty() && homeRoomCount == 0) {
                        LOGGER.warn("[DungeonGen]   \u2192 EMERGENCY: last exit, 0 homes \u2014 trying direct Home placement");
                        ScanResult emergencyHome = placeConnected(level, exit, HOME_ROOM, "EmergencyHome", occupiedAreas);
                        if (emergencyHome != null) {
                            instance.addRoom(emergencyHome.room);
                            occupiedAreas.add(emergencyHome.bounds);
                            homeRoomCount++;
                            roomCount++;
                        } else {
                            ScanResult emergencyStop = placeConnected(level, exit, STOP_ROOM, "EmergencyStop", occupiedAreas);
                            if (emergencyStop == null) {
                                emergencyStop = placeConnected(level, exit, STOP_SMALL, "EmergencyStopSmall", occupiedAreas);
                            }
                            if (emergencyStop != null) {
                                instance.addRoom(emergencyStop.room);
                                occupiedAreas.add(emergencyStop.bounds);
                                roomCount++;
                                LOGGER.warn("[DungeonGen]   \u2192 EMERGENCY STOP placed (no home possible!)");
                            } else {
                                // Nothing fitted, not even a small dead end, so the opening is
                                // walled up.
                                sealExit(level, exit);
                            }
                        }
                    } else {
                        sealExit(level, exit);
                    }
                } else {
                    // Tunnels are recorded as rooms and block later placements but do not raise
                    // roomCount.
                    instance.addRoom(tunnel.room);
                    occupiedAreas.add(tunnel.bounds);
                    for (MarkerInfo te : tunnel.exits)
                        openExits.add(new ExitInfo(te.worldPos, te.facing, false, tunnel.bounds));
                }
            } else {
                // At the cap, capExit closes this exit with a regular tunnel plus dead ends, none
                // of which raise roomCount.
                if (roomCount >= MAX_ROOMS) {
                    capExit(level, instance, exit, occupiedAreas);
                    continue;
                }

                ScanResult placed = null;

                // --- HOME ROOM LOGIC ---
                boolean forceHome = false;
                boolean allowHome = false;
                // Example: with no Home and roomCount 18, forceHome is set, but ordinary rooms are
                // still tried first because 18 < 19; the Home is used only if none of them fits
                // here.
                if (homeRoomCount == 0) {
                    // First home is mandatory — two deterministic gates:
                    if (openExits.isEmpty()) {
                        // Gate 1: This is the LAST exit in the queue! No more chances!
                        forceHome = true;
                    } else if (roomCount >= 18) {
                        // Gate 2: Only 2 rooms left before cap
                        forceHome = true;
                    }
                } else if (homeRoomCount == 1 && roomCount >= 8) {
                    // After first Home: second Home only in late dungeon
                    // AND only if at least 30 blocks from first Home (ensures separation)
                    double distFromFirst = (firstHomePos != null) ? Math.sqrt(exit.worldPos.m_123331_(firstHomePos)) : 999;
                    // A second Home needs exactly one Home so far, at least 8 rooms, at least 30
                    // blocks between this exit and the first Home's exit (999 passes when none is
                    // stored), and a 40% roll.
                    if (distFromFirst >= 30 && new Random(level.f_46441_.m_188505_()).nextFloat() < 0.4f) {
                        allowHome = true;
                    }
                }

                // Try weighted random rooms first (not in the last slot before the cap)
                if (roomCount < MAX_ROOMS - 1) {
                    // One Random is shared by the whole sort below.
                    Random rng = new Random(level.f_46441_.m_188505_());
                    // Copied because ROOM_POOL comes from List.of, which cannot be sorted in
                    // place. The comparator draws two new doubles on every comparison, so a room's
                    // score changes between comparisons and heavier rooms only tend to be tried
                    // earlier.
                    List<WeightedRoom> sorted = new ArrayList<>(ROOM_POOL);
                    // Sort by weighted random score (higher = tried first)
                    sorted.sort((a, b) -> Double.compare(
                            b.weight() * rng.nextDouble(),
                            a.weight() * rng.nextDouble()));

                    // The first room that passes validation wins; failed tries place nothing,
                    // because validation runs before placeAndScan.
                    for (WeightedRoom wr : sorted) {
                        // Skip "skip" rooms if we have too few rooms placed
                        if (roomCount < 3 && wr.id.m_135815_().contains("skip")) continue;
                        // The name uses roomCount before it is raised, so roomCount 4 gives "Room
                        // 4" or "Skip Room 4"; computeRoomPoints later scores "Room 4" as 15 + 3 ×
                        // 3 = 24 and any skip room as 0.
                        String roomName = (wr.id.m_135815_().contains("skip") ? "Skip Room " : "Room ") + roomCount;
                        placed = tryPlaceWithValidation(level, exit, wr.id, roomName, occupiedAreas);
                        if (placed != null) break;
                    }
                }

                // Fallback pieces go through placeConnected, which checks collisions but not
                // whether their own exits have room for a tunnel.
                if (placed == null) {
                    // Place Home if forced, allowed, OR if at cap
                    ResourceLocation fallback;
                    String fbName;

                    if (forceHome || allowHome) {
                        // Mandatory or optional — only allow if under home cap
                        if (homeRoomCount < 2) {
                            // homeRoomCount < 2 here, together with the emergency path that only
                            // runs at 0 Homes, keeps the dungeon at two Homes at most.
                            fallback = HOME_ROOM;
                            fbName = "Home";
                        } else {
                            // At home cap — use normal dead-end
                            fallback = new Random(level.f_46441_.m_188505_()).nextFloat() < 0.6f ? STOP_ROOM : STOP_SMALL;
                            fbName = "DeadEnd";
                        }
                    } else if (roomCount == MAX_ROOMS - 1 && homeRoomCount < 2) {
                        // Last slot before the cap — prioritize Home
                        fallback = HOME_ROOM;
                        fbName = "Home";
                    } else {
                        // Random dead-end type at any time
                        fallback = new Random(level.f_46441_.m_188505_()).nextFloat() < 0.6f ? STOP_ROOM : STOP_SMALL;
                        fbName = "DeadEnd";
                    }

                    placed = placeConnected(level, exit, fallback, fbName, occupiedAreas);
                    // Counted only once placed; firstHomePos records the exit position, not the
                    // room's centre, and feeds the distance gate above.
                    if (placed != null && fallback == HOME_ROOM) {
                        homeRoomCount++;
                        if (homeRoomCount == 1) firstHomePos = exit.worldPos;
                    }
                }

                // Exits of every room-side piece, Homes and dead ends included, are queued as
                // needing a tunnel.
                if (placed != null) {
                    instance.addRoom(placed.room);
                    occupiedAreas.add(placed.bounds);
                    roomCount++;
                    for (MarkerInfo re : placed.exits)
                        openExits.add(new ExitInfo(re.worldPos, re.facing, true, placed.bounds));
                } else {
                    // capExit first tries a regular tunnel with dead ends and seals the exit only
                    // if that tunnel fails too.
                    LOGGER.warn("[DungeonGen]   \u2192 NOTHING fits at {} \u2014 capping!", exit.worldPos);
                    capExit(level, instance, exit, occupiedAreas);
                }
            }
        }

        // Count rooms per type
        Map<String, Integer> roomTypeCounts = new HashMap<>();
        // Tallies rooms by name, so every numbered "Room N" counts as its own key.
        for (DungeonRoom r : instance.getRooms()) {
            roomTypeCounts.merge(r.getRoomName(), 1, Integer::sum);
        }
        for (Map.Entry<String, Integer> entry : roomTypeCounts.entrySet()) {
        }
        // Safety: if somehow 0 homes, something went very wrong
        if (homeRoomCount == 0) {
            // A dungeon without a Home is only logged; nothing is retried or removed.
            LOGGER.error("[DungeonGen] CRITICAL: No Home room placed! Dungeon has NO exit!");
        }

        // Count all BrassChestBlocks in room bounds
        int totalChests = 0;
        // Rescans every block of every recorded box after all placement, tunnels and dead ends
        // included; a 9 by 5 by 9 box alone means 405 block reads.
        for (DungeonRoom room : instance.getRooms()) {
            AABB rb = room.getBounds();
            for (int x = (int)rb.f_82288_; x < (int)rb.f_82291_; x++) {
                for (int y = (int)rb.f_82289_; y < (int)rb.f_82292_; y++) {
                    for (int z = (int)rb.f_82290_; z < (int)rb.f_82293_; z++) {
                        var bs = level.m_8055_(new BlockPos(x, y, z));
                        if (bs.m_60734_() instanceof BrassChestBlock) {
                            totalChests++;
                        }
                    }
                }
            }
        }
        // The total is handed to the instance once, after all pieces exist.
        instance.addChests(totalChests);

    }

    // --- TRY PLACE TUNNEL WITH VALIDATION ---
    private static ScanResult tryPlaceTunnelWithValidation(ServerLevel level, ExitInfo exit, List<AABB> occupied, ResourceLocation tunnelId) {
        // Returns null without touching the world when the template or its entrance marker is
        // missing, when the check box collides, or when any tunnel exit could not take a
        // STOP_ROOM; only then does it place via placeAndScan. Requiring space for a dead end at
        // every tunnel exit means a room-side exit opened here can at least be closed.
        StructureTemplateManager mgr = level.m_7654_().m_236738_();
        Optional<StructureTemplate> tOpt = mgr.m_230407_(tunnelId);
        if (tOpt.isEmpty()) return null;
        StructureTemplate tunnelTemplate = tOpt.get();
        Vec3i tSize = tunnelTemplate.m_163801_();
        BlockPos tEntranceRel = findMarkerInNBT(tunnelTemplate, DungeonStructureGenerator::isEntrance);
        if (tEntranceRel == null) return null;
        Direction tEntranceFacing = computeFacing(tEntranceRel, tSize);
        // The tunnel's entrance must face the direction derived from the exit's facing;
        // getRotation gives the turn from where the entrance faces in the unrotated template.
        Direction tRequiredFacing = exit.facing.m_122424_();
        Rotation tRotation = getRotation(tEntranceFacing, tRequiredFacing);
        BlockPos tRotatedEntrance = rotateRelPos(tEntranceRel, tRotation);
        // Combines the exit position with the rotated entrance offset so the template's entrance
        // marker lands on the exit block once rotated.
        BlockPos tPlacePos = exit.worldPos.m_121996_(tRotatedEntrance);
        AABB tunnelBounds = computeWorldAABB(tPlacePos, tSize, tRotation);
        AABB tCheck = tunnelBounds.m_82406_(1.0);
        for (AABB occ : occupied) {
            // The parent box is skipped because the new piece's entrance sits on the exit block
            // inside it, which would otherwise always count as a collision; the match is by
            // equality, so any box with identical coordinates is skipped too.
            if (occ.equals(exit.parentBounds)) continue;
            if (tCheck.m_82381_(occ)) return null;
        }
        List<BlockPos> tunnelExitRels = findAllMarkersInNBT(tunnelTemplate, DungeonStructureGenerator::isExit);
        List<AABB> simOccupied = new ArrayList<>(occupied);
        // A copy, so the real list changes only in the caller and only after success.
        simOccupied.add(tunnelBounds);
        for (BlockPos exitRel : tunnelExitRels) {
            BlockPos rotatedExit = rotateRelPos(exitRel, tRotation);
            BlockPos exitWorldPos = tPlacePos.m_121955_(rotatedExit);
            // Facing comes from the rotated marker's nearest side of the world box, matching how
            // placeAndScan will later read the same exit.
            Direction exitFacing = computeFacingWorld(exitWorldPos, tunnelBounds);
            if (!canFitRoom(level, exitWorldPos, exitFacing, STOP_ROOM, simOccupied, tunnelBounds)) {
                return null;
            }
        }
        String tunnelName = (tunnelId == TUNNEL_LONG) ? "TunnelLong" : "Tunnel";
        return placeAndScan(level, tPlacePos, tunnelId, tRotation, tunnelName);
    }

    // --- SELECT TUNNEL TYPE (Regular vs Long at ~71%/~29%) ---
    private static ResourceLocation selectTunnelType(Random random) {
        // roll is 0 to 6, giving the regular tunnel for 5 of the 7 values.
        int total = TUNNEL_REGULAR_WEIGHT + TUNNEL_LONG_WEIGHT; // 7 total
        int roll = random.nextInt(total);
        if (roll < TUNNEL_REGULAR_WEIGHT) {
            return TUNNEL;
        }
        return TUNNEL_LONG;
    }

    // --- CAN FIT ROOM (check collisions where a room would land at exit) ---
    private static boolean canFitRoom(ServerLevel level, BlockPos exitWorldPos, Direction exitFacing,
                                      ResourceLocation roomId, List<AABB> occupied, AABB parentBounds) {
        // Same geometry as a real placement but places nothing; it also returns false when the
        // template or entrance marker is missing, so without a STOP_ROOM template every tunnel
        // validation fails.
        StructureTemplateManager mgr = level.m_7654_().m_236738_();
        Optional<StructureTemplate> opt = mgr.m_230407_(roomId);
        if (opt.isEmpty()) return false;
        StructureTemplate template = opt.get();
        Vec3i size = template.m_163801_();
        BlockPos entranceRel = findMarkerInNBT(template, DungeonStructureGenerator::isEntrance);
        if (entranceRel == null) return false;
        Direction entranceFacing = computeFacing(entranceRel, size);
        Direction requiredFacing = exitFacing.m_122424_();
        Rotation rotation = getRotation(entranceFacing, requiredFacing);
        BlockPos rotatedEntrance = rotateRelPos(entranceRel, rotation);
        BlockPos placePos = exitWorldPos.m_121996_(rotatedEntrance);
        AABB roomBounds = computeWorldAABB(placePos, size, rotation);
        AABB check = roomBounds.m_82406_(1.0);
        for (AABB occ : occupied) {
            if (occ.equals(parentBounds)) continue;
            if (check.m_82381_(occ)) return false;
        }
        return true;
    }

    // --- TRY PLACE WITH VALIDATION (place at exit, but fail if tunnel doesn't fit) ---
    private static ScanResult tryPlaceWithValidation(ServerLevel level, ExitInfo exit, ResourceLocation templateId,
                                                     String name, List<AABB> occupied) {

        // Same steps as tryPlaceTunnelWithValidation, but the look-ahead asks each room exit for
        // space for a regular tunnel; a template without exit markers skips the loop and is placed
        // if it does not collide.
        StructureTemplateManager mgr = level.m_7654_().m_236738_();
        Optional<StructureTemplate> opt = mgr.m_230407_(templateId);
        if (opt.isEmpty()) return null;
        StructureTemplate template = opt.get();
        Vec3i size = template.m_163801_();

        BlockPos entranceRel = findMarkerInNBT(template, DungeonStructureGenerator::isEntrance);
        if (entranceRel == null) return null;

        Direction entranceFacing = computeFacing(entranceRel, size);
        Direction requiredFacing = exit.facing.m_122424_();
        Rotation rotation = getRotation(entranceFacing, requiredFacing);

        BlockPos rotatedEntrance = rotateRelPos(entranceRel, rotation);
        BlockPos placePos = exit.worldPos.m_121996_(rotatedEntrance);

        AABB roomBounds = computeWorldAABB(placePos, size, rotation);
        AABB checkBounds = roomBounds.m_82406_(1.0);
        for (AABB occ : occupied) {
            if (occ.equals(exit.parentBounds)) continue;
            if (checkBounds.m_82381_(occ)) return null;
        }

        // Check ALL exits — each must have room for a tunnel
        List<BlockPos> exitRels = findAllMarkersInNBT(template, DungeonStructureGenerator::isExit);
        List<AABB> simulatedOccupied = new ArrayList<>(occupied);
        simulatedOccupied.add(roomBounds);
        for (BlockPos exitRel : exitRels) {
            BlockPos rotatedExit = rotateRelPos(exitRel, rotation);
            BlockPos exitWorldPos = placePos.m_121955_(rotatedExit);
            Direction exitFacing = computeFacingWorld(exitWorldPos, roomBounds);
            // One blocked exit rejects the whole room, and generate moves on to the next template
            // in its sorted list.
            if (!canFitTunnel(level, exitWorldPos, exitFacing, simulatedOccupied, roomBounds)) {
                return null;
            }
        }

        return placeAndScan(level, placePos, templateId, rotation, name);
    }

    // --- CAN FIT TUNNEL (check collisions where a tunnel would land at exit) ---
    private static boolean canFitTunnel(ServerLevel level, BlockPos exitWorldPos, Direction exitFacing,
                                        List<AABB> occupied, AABB parentBounds) {
        // Tests only the regular TUNNEL template, so a room accepted here may still see a later
        // long-tunnel attempt fail, which generate then answers with the regular one.
        StructureTemplateManager mgr = level.m_7654_().m_236738_();
        Optional<StructureTemplate> opt = mgr.m_230407_(TUNNEL);
        if (opt.isEmpty()) return false;

        StructureTemplate tunnel = opt.get();
        Vec3i tSize = tunnel.m_163801_();
        BlockPos tEntranceRel = findMarkerInNBT(tunnel, DungeonStructureGenerator::isEntrance);
        if (tEntranceRel == null) return false;

        Direction tEntranceFacing = computeFacing(tEntranceRel, tSize);
        Direction tRequiredFacing = exitFacing.m_122424_();
        Rotation tRotation = getRotation(tEntranceFacing, tRequiredFacing);

        BlockPos tRotatedEntrance = rotateRelPos(tEntranceRel, tRotation);
        BlockPos tPlacePos = exitWorldPos.m_121996_(tRotatedEntrance);

        AABB tunnelBounds = computeWorldAABB(tPlacePos, tSize, tRotation);
        AABB tCheck = tunnelBounds.m_82406_(1.0);
        for (AABB occ : occupied) {
            if (occ.equals(parentBounds)) continue;
            if (tCheck.m_82381_(occ)) return false;
        }
        return true;
    }

    // --- PLACE ---
    private static ScanResult placeConnected(ServerLevel level, ExitInfo exit, ResourceLocation templateId,
                                             String name, List<AABB> occupied) {

        // Checks collisions only, with no look-ahead for the piece's own exits, and logs why it
        // gives up when a template, its entrance or its space is lacking.
        StructureTemplateManager mgr = level.m_7654_().m_236738_();
        Optional<StructureTemplate> opt = mgr.m_230407_(templateId);
        if (opt.isEmpty()) {
            LOGGER.error("[DungeonGen] Template not found: {}", templateId);
            return null;
        }
        StructureTemplate template = opt.get();
        Vec3i size = template.m_163801_();

        BlockPos entranceRel = findMarkerInNBT(template, DungeonStructureGenerator::isEntrance);
        if (entranceRel == null) {
            LOGGER.warn("[DungeonGen] {} has no entrance!", templateId);
            return null;
        }

        Direction entranceFacing = computeFacing(entranceRel, size);
        Direction requiredFacing = exit.facing.m_122424_();
        Rotation rotation = getRotation(entranceFacing, requiredFacing);

        BlockPos rotatedEntrance = rotateRelPos(entranceRel, rotation);
        BlockPos placePos = exit.worldPos.m_121996_(rotatedEntrance);

        AABB newBounds = computeWorldAABB(placePos, size, rotation);
        AABB checkBounds = newBounds.m_82406_(1.0);
        for (AABB occ : occupied) {
            if (occ.equals(exit.parentBounds)) continue;
            if (checkBounds.m_82381_(occ)) {
                LOGGER.warn("[DungeonGen] Collision! Skipping '{}' at {}", name, placePos);
                return null;
            }
        }

        return placeAndScan(level, placePos, templateId, rotation, name);
    }

    // --- CAP EXIT (tunnel + dead-end; 40% chance to try the small dead-end first) ---
    private static void capExit(ServerLevel level, DungeonInstance instance, ExitInfo exit, List<AABB> occupied) {
        // Each exit of the cap tunnel gets its own dead end; those exits are handled here and
        // never queued, so nothing grows past a capped exit.
        ScanResult tunnel = placeConnected(level, exit, TUNNEL, "CapTunnel", occupied);
        if (tunnel != null) {
            instance.addRoom(tunnel.room);
            occupied.add(tunnel.bounds);
            for (MarkerInfo te : tunnel.exits) {
                ExitInfo stopExit = new ExitInfo(te.worldPos, te.facing, false, tunnel.bounds);
                // A fresh roll per tunnel exit: 40% of the time the small dead end is tried first.
                boolean trySmallFirst = new Random(level.f_46441_.m_188505_()).nextFloat() < 0.4f;
                ResourceLocation first = trySmallFirst ? STOP_SMALL : STOP_ROOM;
                ResourceLocation second = trySmallFirst ? STOP_ROOM : STOP_SMALL;
                String firstName = trySmallFirst ? "DeadEnd(trap)" : "DeadEnd";
                String secondName = trySmallFirst ? "DeadEnd" : "DeadEnd(trap)";
                // Each dead end's box is added to occupied right away, so the dead end at the next
                // tunnel exit is checked against it.
                ScanResult stop = placeConnected(level, stopExit, first, firstName, occupied);
                if (stop == null) stop = placeConnected(level, stopExit, second, secondName, occupied);
                if (stop != null) {
                    instance.addRoom(stop.room);
                    occupied.add(stop.bounds);
                } else {
                    LOGGER.warn("[DungeonGen]   \u2192 CapExit: ALL stops FAILED at {} \u2014 sealing tunnel exit!", te.worldPos);
                    // Explicitly seal — don't leave gap!
                    sealExit(level, new ExitInfo(te.worldPos, te.facing, false, tunnel.bounds));
                }
            }
        } else {
            LOGGER.warn("[DungeonGen]   \u2192 CapExit: tunnel FAILED at {}, sealing", exit.worldPos);
            sealExit(level, exit);
        }
    }

    // --- CORE SCAN + ACTION ---
    private static ScanResult placeAndScan(ServerLevel level, BlockPos pos, ResourceLocation templateId,
                                           Rotation rotation, String roomName) {
        // Performs no collision check itself, callers must; it returns null only when the template
        // cannot be loaded.
        StructureTemplateManager mgr = level.m_7654_().m_236738_();
        Optional<StructureTemplate> opt = mgr.m_230407_(templateId);
        if (opt.isEmpty()) return null;
        StructureTemplate template = opt.get();
        Vec3i size = template.m_163801_();

        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74379_(rotation)
                .m_74402_(false);

        // Stamps the template at pos with the given rotation before the scan, so the scan reads
        // the placed blocks, not the template data.
        template.m_230328_(level, pos, pos, settings, level.m_213780_(), 3);

        // Built with the same helper the validators use, so the recorded box equals the one that
        // was checked.
        AABB bounds = computeWorldAABB(pos, size, rotation);
        Vec3i actualSize = rotatedSize(size, rotation);

        int minX = (int) bounds.f_82288_;
        int minY = (int) bounds.f_82289_;
        int minZ = (int) bounds.f_82290_;
        int maxX = (int) bounds.f_82291_;
        int maxY = (int) bounds.f_82292_;
        int maxZ = (int) bounds.f_82293_;

        // ONE PASS: find markers, spawns, triggers, doors
        BlockPos spawnPos = null;
        AABB triggerZone = null;
        List<MarkerInfo> exits = new ArrayList<>();
        List<BlockPos> doorPositions = new ArrayList<>();
        Map<BlockPos, String> mobSpawnPositions = new HashMap<>();
        List<BlockPos> chestPositions = new ArrayList<>();

        // Visits every position in the box with maximum edges excluded; a 7 by 5 by 9 box means
        // 315 positions.
        for (int x = minX; x < maxX; x++) {
            for (int y = minY; y < maxY; y++) {
                for (int z = minZ; z < maxZ; z++) {
                    BlockPos cp = new BlockPos(x, y, z);
                    BlockEntity be = level.m_7702_(cp);

                    // Detect chests
                    if (level.m_8055_(cp).m_60734_() instanceof BrassChestBlock) {
                        chestPositions.add(cp.m_7949_());
                    }

                    // Commands are tested in a fixed order where the first match wins: exact
                    // "spawn", then substrings "door" and "trigger", then enemy prefixes, then
                    // exit names, then entrance spellings; so "door_trigger" becomes a door and
                    // "enemy_trigger" a trigger. Every command block, entrance and unrecognised
                    // ones included, is replaced afterwards.
                    if (be instanceof CommandBlockEntity cmdBE) {
                        String cmd = cmdBE.m_59141_().m_45438_().trim().toLowerCase(Locale.ROOT);

                        if (cmd.equals("spawn")) {
                            // A later spawn marker in scan order overwrites an earlier one; the
                            // same holds for trigger markers.
                            spawnPos = cp;
                        } else if (cmd.contains("door")) {
                            doorPositions.add(cp);
                        } else if (cmd.contains("trigger")) {
                            triggerZone = new AABB(cp).m_82400_(3);
                        } else if (isEnemySpawn(cmd)) {
                            mobSpawnPositions.put(cp, cmd);
                        } else if (isExit(cmd)) {
                            Direction facing = computeFacingWorld(cp, bounds);
                            exits.add(new MarkerInfo(cp, facing));
                        } else if (!isEntrance(cmd)) {
                            if (cmd.isEmpty()) {
                                // Plain command block with no recognized type — nothing to register
                            }
                        }

                        // Markers are removed after scanning
                        level.m_7731_(cp, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }

        // Calculate room points
        int roomPoints = computeRoomPoints(roomName);

        // Fallback trigger zone if room has mobs but no trigger
        if (triggerZone == null && !mobSpawnPositions.isEmpty()) {
            // Only rooms that have mob spawns but no trigger marker get this zone; rooms with
            // neither keep a null trigger.
            triggerZone = bounds.m_82400_(1.0); // room bounds plus one block
        }

        // Create room WITH mob spawns already registered
        DungeonRoom finalRoom = new DungeonRoom(roomName, bounds, triggerZone, spawnPos, roomPoints);
        for (BlockPos d : doorPositions) finalRoom.addDoor(d);
        for (Map.Entry<BlockPos, String> e : mobSpawnPositions.entrySet()) {
            finalRoom.addMobSpawn(e.getKey(), e.getValue());
        }



        // Exits are listed in scan order by x, then y, then z, and generate aims the spawn yaw at
        // the first one.
        return new ScanResult(finalRoom, exits, spawnPos, bounds);
    }

    // --- FIND MARKER IN NBT ---
    private static BlockPos findMarkerInNBT(StructureTemplate template, Predicate<String> pred) {
        // Works on the template's saved data, not the world, so the position is template-local and
        // not yet rotated. NBT tag type 9 is a list, 10 a compound and 3 an int.
        CompoundTag tag = new CompoundTag();
        tag = template.m_74618_(tag);
        if (!tag.m_128425_("blocks", 9)) return null;
        ListTag blocks = tag.m_128437_("blocks", 10);
        BlockPos fallback = null;
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag bt = blocks.m_128728_(i);
            if (bt.m_128425_("nbt", 10)) {
                CompoundTag nbt = bt.m_128469_("nbt");
                if (nbt.m_128441_("Command")) {
                    String cmd = nbt.m_128461_("Command").trim().toLowerCase(Locale.ROOT);
                    ListTag pl = bt.m_128437_("pos", 3);
                    // An entry whose pos is not three ints yields a constant position instead.
                    BlockPos p = pl.size() == 3 ? new BlockPos(pl.m_128763_(0), pl.m_128763_(1), pl.m_128763_(2)) : BlockPos.f_121853_;
                    if (pred.test(cmd)) return p;
                    // The first blank command block is remembered and returned only when no
                    // command matches, so a template with a blank command block but no entrance
                    // marker uses that block as its entrance.
                    if (cmd.isEmpty() && fallback == null) fallback = p;
                }
            }
        }
        return fallback;
    }

    // --- FIND ALL MARKERS IN NBT ---
    private static List<BlockPos> findAllMarkersInNBT(StructureTemplate template, Predicate<String> pred) {
        // Same walk as findMarkerInNBT but collects every match, has no blank-command fallback,
        // and skips entries without a three-int pos.
        List<BlockPos> results = new ArrayList<>();
        CompoundTag tag = new CompoundTag();
        tag = template.m_74618_(tag);
        if (!tag.m_128425_("blocks", 9)) return results;
        ListTag blocks = tag.m_128437_("blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag bt = blocks.m_128728_(i);
            if (bt.m_128425_("nbt", 10)) {
                CompoundTag nbt = bt.m_128469_("nbt");
                if (nbt.m_128441_("Command")) {
                    String cmd = nbt.m_128461_("Command").trim().toLowerCase(Locale.ROOT);
                    if (pred.test(cmd)) {
                        ListTag pl = bt.m_128437_("pos", 3);
                        if (pl.size() == 3)
                            results.add(new BlockPos(pl.m_128763_(0), pl.m_128763_(1), pl.m_128763_(2)));
                    }
                }
            }
        }
        return results;
    }

    // --- HELPERS ---
    private static Rotation getRotation(Direction from, Direction to) {
        // Rotation.values() runs NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90; adding 4
        // keeps the remainder non-negative. Example: fi = 3, ti = 1 gives (1 - 3 + 4) % 4 = 2,
        // CLOCKWISE_180.
        int fi = from.m_122416_();
        int ti = to.m_122416_();
        int steps = (ti - fi + 4) % 4;
        return Rotation.values()[steps];
    }

    /**
     * Turns a template-local offset about the template origin, keeping Y; CLOCKWISE_90 maps (2, y,
     * 5) to (-5, y, 2). computeWorldAABB uses this too, so markers and boxes agree.
     */
    private static BlockPos rotateRelPos(BlockPos p, Rotation rot) {
        return switch (rot) {
            case CLOCKWISE_90 -> new BlockPos(-p.m_123343_(), p.m_123342_(), p.m_123341_());
            case CLOCKWISE_180 -> new BlockPos(-p.m_123341_(), p.m_123342_(), -p.m_123343_());
            case COUNTERCLOCKWISE_90 -> new BlockPos(p.m_123343_(), p.m_123342_(), -p.m_123341_());
            default -> p;
        };
    }

    /**
     * Quarter turns swap the X and Z extents; NONE and CLOCKWISE_180 keep the size.
     */
    private static Vec3i rotatedSize(Vec3i s, Rotation rot) {
        if (rot == Rotation.CLOCKWISE_90 || rot == Rotation.COUNTERCLOCKWISE_90)
            return new Vec3i(s.m_123343_(), s.m_123342_(), s.m_123341_());
        return s;
    }

    /**
     * Rotates the four footprint corners, takes their extremes, adds the offset and makes the
     * maximum exclusive. Example: size 5, 3, 7 under CLOCKWISE_90 gives X from -6 to 0 and Z from
     * 0 to 4, so the box runs from off + (-6, 0, 0) to off + (1, 3, 5).
     */
    private static AABB computeWorldAABB(BlockPos off, Vec3i size, Rotation rot) {
        int sx = size.m_123341_(), sy = size.m_123342_(), sz = size.m_123343_();
        int[][] corners = {{0,0},{sx-1,0},{0,sz-1},{sx-1,sz-1}};
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE;
        for (int[] c : corners) {
            BlockPos rp = rotateRelPos(new BlockPos(c[0], 0, c[1]), rot);
            minX = Math.min(minX, rp.m_123341_());
            maxX = Math.max(maxX, rp.m_123341_());
            minZ = Math.min(minZ, rp.m_123343_());
            maxZ = Math.max(maxZ, rp.m_123343_());
        }
        return new AABB(off.m_123341_()+minX, off.m_123342_(), off.m_123343_()+minZ,
                off.m_123341_()+maxX+1, off.m_123342_()+sy, off.m_123343_()+maxZ+1);
    }

    /**
     * Picks the footprint edge nearest the marker, ties resolved north, south, west, east; Y is
     * ignored. Example: size 7 by 9, marker at x 3, z 0 gives dN = 0, so NORTH.
     */
    private static Direction computeFacing(BlockPos pos, Vec3i size) {
        int dW = pos.m_123341_(), dE = (size.m_123341_()-1)-pos.m_123341_();
        int dN = pos.m_123343_(), dS = (size.m_123343_()-1)-pos.m_123343_();
        int min = Math.min(Math.min(dW, dE), Math.min(dN, dS));
        if (min == dN) return Direction.NORTH;
        if (min == dS) return Direction.SOUTH;
        if (min == dW) return Direction.WEST;
        return Direction.EAST;
    }

    /**
     * Same rule as computeFacing on a world box; 1 is subtracted because the box's maximum edges
     * are exclusive.
     */
    private static Direction computeFacingWorld(BlockPos worldPos, AABB bounds) {
        double dW = worldPos.m_123341_()-bounds.f_82288_, dE = (bounds.f_82291_-1)-worldPos.m_123341_();
        double dN = worldPos.m_123343_()-bounds.f_82290_, dS = (bounds.f_82293_-1)-worldPos.m_123343_();
        double min = Math.min(Math.min(dW, dE), Math.min(dN, dS));
        if (min == dN) return Direction.NORTH;
        if (min == dS) return Direction.SOUTH;
        if (min == dW) return Direction.WEST;
        return Direction.EAST;
    }

    /**
     * Accepts three spellings, anywhere in the command text.
     */
    private static boolean isEntrance(String cmd) {
        return cmd.contains("enterance") || cmd.contains("enterence") || cmd.contains("entrance");
    }

    /**
     * Exact matches only, unlike the substring tests used for other markers.
     */
    private static boolean isExit(String cmd) {
        return cmd.equals("exit") || cmd.equals("crossroad");
    }

    /**
     * The "enemy" prefix already covers "enemy_spawn".
     */
    private static boolean isEnemySpawn(String cmd) {
        return cmd.startsWith("enemy_spawn") || cmd.startsWith("enemy") || cmd.startsWith("mob:");
    }

    /**
     * Computes points by room type.
     * - Spawn/Tunnel/Skip: 0 points
     * - Room N: 15 + 3 per room number, capped at 30
     * - Home: 18 points
     * - Stop/Dead end: 14 points
     */
    private static int computeRoomPoints(String roomName) {
        // Check order matters: "Skip Room 5" gets 0 before the number rule runs, "EmergencyHome"
        // 18, "DeadEnd(trap)" 14, "Room 7" 15 + 18 = 33 capped to 30, and a name whose last word
        // is not a number falls through to 18.
        if (roomName == null) return 0;
        String lower = roomName.toLowerCase();
        // SPAWN, TUNNEL, SKIP = 0 points
        if (lower.contains("spawn") || lower.contains("tunnel") || lower.contains("captunnel") || lower.contains("skip")) {
            return 0;
        }
        // HOME = 18 points
        if (lower.contains("home")) {
            return 18;
        }
        // STOP / DEAD END = 14 points
        if (lower.contains("dead") || lower.contains("stop")) {
            return 14;
        }
        // Regular rooms (Room 1, Room 2, ...) = 15-30 points
        try {
            // Splits on single spaces and parses only the last word.
            String[] parts = lower.split(" ");
            if (parts.length >= 2) {
                int roomNum = Integer.parseInt(parts[parts.length - 1]);
                return Math.min(15 + (roomNum - 1) * 3, 30);
            }
        } catch (NumberFormatException ignored) {}
        return 18; // default
    }

    /**
     * Writes 12 blocks, 3 across centred on the exit along the direction derived from its facing
     * and stacked over 4 levels, overwriting whatever is there.
     */
    private static void sealExit(ServerLevel level, ExitInfo exit) {
        Direction facing = exit.facing;
        Direction left = facing.m_122427_();
        for (int up = 0; up < 4; up++) {
            for (int side = -1; side <= 1; side++) {
                BlockPos wallPos = exit.worldPos.m_5484_(left, side).m_6630_(up);
                BlockState wallBlock = getSealWallBlock(wallPos);
                level.m_7731_(wallPos, wallBlock, 3);
            }
        }
    }

    // Varied seal blocks, using Create blocks where available
    private static BlockState getSealWallBlock(BlockPos pos) {
        // The choice depends only on the position's hash, so the same position always gets the
        // same variant.
        int hash = Math.abs(pos.hashCode()) % 4;
        return switch (hash) {
            case 0 -> Blocks.f_152544_.m_49966_();
            case 1 -> getCreateBlockOrFallback("create:deepslate_pillar", Blocks.f_152589_);
            case 2 -> getCreateBlockOrFallback("create:small_deepslate_bricks", Blocks.f_152589_);
            case 3 -> getCreateBlockOrFallback("create:cut_deepslate_bricks", Blocks.f_152592_);
            default -> Blocks.f_152589_.m_49966_();
        };
    }

    /**
     * Looks the block up by id and treats a null or air result as not registered, returning the
     * fallback's default state.
     */
    private static BlockState getCreateBlockOrFallback(String id, Block fallback) {
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
        if (block != null && block != Blocks.f_50016_) { // ignore air = not found
            return block.m_49966_();
        }
        return fallback.m_49966_();
    }

    // --- CLEAR ---
    public static void clear(ServerLevel level, DungeonInstance instance) {
        // Every block in every recorded box, tunnels and dead ends included, is set to air before
        // entities are removed.
        for (DungeonRoom room : instance.getRooms()) {
            AABB b = room.getBounds();
            for (int x = (int)b.f_82288_; x < (int)b.f_82291_; x++) {
                for (int y = (int)b.f_82289_; y < (int)b.f_82292_; y++) {
                    for (int z = (int)b.f_82290_; z < (int)b.f_82293_; z++) {
                        level.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }
        
        // --- ENTITY CLEARING ---
        BlockPos origin = instance.getSlotOrigin();
        // The entity area spans SLOT_SIZE on X and Z and 256 blocks up from the origin's Y.
        int size = DungeonInstance.SLOT_SIZE; // Slot size in blocks
        AABB clearArea = new AABB(
            origin.m_123341_(), origin.m_123342_(), origin.m_123343_(),
            origin.m_123341_() + size, origin.m_123342_() + 256, origin.m_123343_() + size
        );
        
        // Players are kept; every other entity in the area is removed.
        for (Entity e : level.m_45933_(null, clearArea)) {
            if (!(e instanceof ServerPlayer)) {
                e.m_146870_();
            }
        }
    }

    // --- INTERNAL RECORDS ---
    private record ExitInfo(BlockPos worldPos, Direction facing, boolean needsTunnel, AABB parentBounds) {}
    /**
     * ExitInfo.needsTunnel picks the branch in generate and parentBounds names the one box exempt
     * from collision checks; ScanResult carries the built room, its exits, the spawn marker (null
     * when absent) and the box.
     */
    private record ScanResult(DungeonRoom room, List<MarkerInfo> exits, BlockPos spawnPos, AABB bounds) {}
}
