package com.lanrolix.dungeon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Spawns mobs in dungeon rooms using a cost-based point system.
 */
public class DungeonMobSpawner {

    private static final Logger LOGGER = LoggerFactory.getLogger(DungeonMobSpawner.class);

    /**
     * Returned to the caller so a room that cannot spend its whole budget hands the rest back;
     * unusedPoints is never negative.
     */
    public record SpawnResult(List<UUID> spawnedMobs, int unusedPoints) {}

    /**
     * Spawn mobs in a dungeon room using cost-based point system.
     *
     * Algorithm per room:
     * 1. Get room's total mobPoints
     * 2. Collect melee/range spawn points
     * 3. Apply player scaling if 4 or more players (+20% HP and attack damage)
     * 4. Build ordered spawn plan: shuffle the tagged positions
     * 5. For each spawn slot: reserve min cost for remaining slots, pick affordable mobs
     * 6. Spawn each planned mob
     * 7. Calculate leftover points and return them to the caller
     *
     * @param level        The server level
     * @param room         The room to spawn mobs in
     * @param roomPoints   This room's cost budget
     * @param playerCount  Total players in the dungeon (for power scaling)
     * @return SpawnResult containing spawned mob UUIDs and unused points
     */
    public static SpawnResult spawnMobsForRoom(ServerLevel level, DungeonRoom room, int roomPoints, int playerCount) {
        List<UUID> spawnedMobs = new ArrayList<>();
        // A zero or negative budget spawns nothing and reports 0 unused, not the negative input.
        if (roomPoints <= 0) return new SpawnResult(spawnedMobs, 0);

        Map<BlockPos, String> allSpawns = room.getMobSpawns();
        // With no markers at all, the whole budget comes back untouched.
        if (allSpawns.isEmpty()) return new SpawnResult(spawnedMobs, roomPoints); // no spawn points = all points unused

        // Collect melee and range spawn points
        List<BlockPos> meleePoints = new ArrayList<>();
        List<BlockPos> rangePoints = new ArrayList<>();
        for (Map.Entry<BlockPos, String> entry : allSpawns.entrySet()) {
            String tag = entry.getValue().toLowerCase();
            // Tags are matched by substring after lowercasing, so "Melee_Heavy" counts as melee; a
            // tag containing both words is melee only, and a tag with neither is ignored.
            if (tag.contains("melee")) {
                meleePoints.add(entry.getKey());
            } else if (tag.contains("range")) {
                rangePoints.add(entry.getKey());
            }
        }

        // Seeded once from the level's random source so every shuffle, pick and equipment roll in
        // this room draws from one stream.
        Random random = new Random(level.f_46441_.m_188505_());
        Collections.shuffle(meleePoints, random);
        Collections.shuffle(rangePoints, random);
        // Counts only tagged markers; positions whose tag matched neither type never get a mob.
        int totalSpawnPoints = meleePoints.size() + rangePoints.size();

        float scalingMultiplier = getPlayerScaling(playerCount);

        // Build spawn plan: decide which mob goes where before spawning
        List<SpawnPlan> plan = buildSpawnPlan(meleePoints, rangePoints, roomPoints, random);

        // Only mobs that actually spawned count against the budget
        int totalCostUsed = 0;
        for (SpawnPlan sp : plan) {
            UUID mobId = spawnMob(level, sp.entry, sp.pos, random, room.getRoomId().toString(), scalingMultiplier);
            if (mobId != null) {
                spawnedMobs.add(mobId);
                room.trackMob(mobId);
                totalCostUsed += sp.entry.getCost();
            }
        }

        // Only mobs that actually spawned are charged. The last-resort pick can exceed the budget,
        // e.g. 5 points with a cheapest mob of 8 gives 5 - 8, clamped to 0.
        int unusedPoints = Math.max(0, roomPoints - totalCostUsed);

        return new SpawnResult(spawnedMobs, unusedPoints);
    }

    /** Overload defaulting to 1 player. */
    public static SpawnResult spawnMobsForRoom(ServerLevel level, DungeonRoom room, int roomPoints) {
        return spawnMobsForRoom(level, room, roomPoints, 1);
    }

    /** Scaling based on player count: 4 or more players = 1.2x. */
    private static float getPlayerScaling(int playerCount) {
        // Applies to 4 or more; 0 or negative counts fall through to no scaling like a single
        // player.
        if (playerCount >= 4) return 1.2f;
        return 1.0f;
    }

    /** Build a plan of which mob goes to which spawn position. */
    private static List<SpawnPlan> buildSpawnPlan(List<BlockPos> meleePoints, List<BlockPos> rangePoints,
                                                   int totalBudget, Random random) {
        List<SpawnPlan> plan = new ArrayList<>();

        // Collect melee and range spawn slots, then shuffle
        List<SpawnSlot> slots = new ArrayList<>();
        for (BlockPos p : meleePoints) slots.add(new SpawnSlot(p, DungeonMobData.MobType.MELEE));
        for (BlockPos p : rangePoints) slots.add(new SpawnSlot(p, DungeonMobData.MobType.RANGE));
        // Shuffling the combined list decides which type gets first claim on the budget, so melee
        // and range slots do not always compete in the same order.
        Collections.shuffle(slots, random);

        int remaining = totalBudget;
        int slotsLeft = slots.size();

        for (SpawnSlot slot : slots) {
            // Decremented first, so slotsLeft counts the slots after this one; the last slot
            // reserves nothing.
            slotsLeft--;

            // Reserve minimum cost for each remaining slot (assuming cheapest mob of this slot's type)
            int minCostForType = DungeonMobData.getMinCost(slot.type);
            // Example: 3 slots left at min cost 2 reserve 6; with 10 remaining this slot may spend
            // up to 4. The reserve uses this slot's type, so later slots of a pricier type can
            // still run short.
            int reserveForRemaining = slotsLeft * minCostForType;

            // Effective budget for this spawn = remaining minus reserve, but at least min cost of this type
            int availableForThis = Math.max(remaining - reserveForRemaining, minCostForType);
            // But don't exceed what we actually have
            availableForThis = Math.min(availableForThis, remaining);

            // Get affordable mobs of this type
            List<DungeonMobData.MobEntry> affordable = DungeonMobData.getAffordable(slot.type, availableForThis);
            // Empty when even the floor is too much; retry ignoring the reserve for later slots.
            if (affordable.isEmpty()) {
                // Fallback: try with full remaining budget
                affordable = DungeonMobData.getAffordable(slot.type, remaining);
            }
            // Reached when nothing of this type fits the remaining budget; the slot is still
            // filled, overspending the budget.
            if (affordable.isEmpty()) {
                // Last resort: any cheapest mob of this type
                affordable = DungeonMobData.getAffordable(slot.type == DungeonMobData.MobType.MELEE
                        ? DungeonMobData.MobType.MELEE : DungeonMobData.MobType.RANGE, Integer.MAX_VALUE);
                if (!affordable.isEmpty()) {
                    // Find the cheapest
                    affordable = List.of(affordable.stream()
                            .min(Comparator.comparingInt(DungeonMobData.MobEntry::getCost)).get());
                }
            }
            // Only an empty mob table for this type leaves the slot unfilled.
            if (affordable.isEmpty()) {
                // No mob of this type exists at all
                LOGGER.warn("[MobSpawner] No mob available for slot at {} \u2014 this should never happen!", slot.pos);
                continue;
            }

            DungeonMobData.MobEntry selected = DungeonMobData.selectWeightedRandom(affordable, random);
            // Falls back to the first affordable entry so a null pick never leaves a planned slot
            // empty.
            if (selected == null) selected = affordable.get(0); // weighted pick returned nothing

            plan.add(new SpawnPlan(slot.pos, selected));
            remaining -= selected.getCost();
            // Clamped so an overspent last-resort pick cannot push later slots into negative
            // budgets.
            if (remaining < 0) remaining = 0;
        }

        return plan;
    }

    private record SpawnSlot(BlockPos pos, DungeonMobData.MobType type) {}
    private record SpawnPlan(BlockPos pos, DungeonMobData.MobEntry entry) {}

    private static UUID spawnMob(ServerLevel level, DungeonMobData.MobEntry entry,
                                  BlockPos pos, Random random, String roomId, float scalingMultiplier) {
        EntityType<?> entityType = entry.resolveEntityType();
        if (entityType == null) {
            LOGGER.warn("[MobSpawner] Unknown entity type: {}", entry.getEntityId());
            return null;
        }

        Entity entity = entityType.m_20615_(level);
        if (entity == null) {
            LOGGER.warn("[MobSpawner] Failed to create entity: {}", entry.getEntityId());
            return null;
        }

        // Center the mob on the marker block
        double spawnX = pos.m_123341_() + 0.5;
        // X and Z add 0.5 to stand at the block centre.
        double spawnY = pos.m_123342_() + 0.1; // slightly above marker to avoid clipping floor
        double spawnZ = pos.m_123343_() + 0.5;
        entity.m_6034_(spawnX, spawnY, spawnZ);

        if (entity instanceof Mob mob) {
            // Tags in persistent data let other code recognise the mob and its room after
            // spawning.
            mob.getPersistentData().m_128379_("isDungeonMob", true);
            mob.getPersistentData().m_128359_("dungeonMobName", entry.getName());
            mob.getPersistentData().m_128359_("dungeonRoomId", roomId);

            // Finalize spawn first: it hands out the type's default gear, which the custom
            // loadout then replaces
            mob.m_6518_(level, level.m_6436_(pos),
                MobSpawnType.EVENT, null, null);

            // Keep the mob from despawning and apply custom loadout
            mob.m_21530_();
            equipMob(mob, entry, random);

            // Equipment never drops
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                // Drop chance 0 applies to every slot, including ones equipMob left empty.
                mob.m_21409_(slot, 0.0f);
            }

            // Apply player-count scaling
            if (scalingMultiplier > 1.0f) {
                AttributeInstance healthAttr =
                    mob.m_21051_(Attributes.f_22276_);
                if (healthAttr != null) {
                    // Scales the base value, not the current value, so modifiers added elsewhere
                    // are not multiplied. Example: base 20 HP at 1.2 becomes 24.
                    double baseHP = healthAttr.m_22115_();
                    healthAttr.m_22100_(baseHP * scalingMultiplier);
                    // Raising max health leaves current health at the old value, so it is refilled
                    // to the new maximum.
                    mob.m_21153_(mob.m_21233_());
                }
                AttributeInstance attackAttr =
                    mob.m_21051_(Attributes.f_22281_);
                if (attackAttr != null) {
                    double baseDmg = attackAttr.m_22115_();
                    attackAttr.m_22100_(baseDmg * scalingMultiplier);
                }
            }
        }

        // Added to the level only after all data, gear and attributes are set; non-Mob entities
        // skip that setup but still spawn.
        level.m_7967_(entity);

        // Spawn particles
        level.m_8767_(ParticleTypes.f_123755_,
            spawnX, spawnY + 0.5, spawnZ, 20, 0.3, 0.5, 0.3, 0.02);
        level.m_8767_(ParticleTypes.f_123744_,
            spawnX, spawnY + 0.2, spawnZ, 12, 0.2, 0.3, 0.2, 0.03);

        // Ground ring — wider and lower
        level.m_8767_(ParticleTypes.f_123745_,
            spawnX, spawnY + 0.1, spawnZ, 8, 0.4, 0.1, 0.4, 0.01);

        level.m_5594_(null, pos, SoundEvents.f_11868_,
            SoundSource.HOSTILE, 0.8f, 0.6f + random.nextFloat() * 0.4f);

        return entity.m_20148_();
    }

    private static void equipMob(Mob mob, DungeonMobData.MobEntry entry, Random random) {
        DungeonMobData.ArmorTier tier = entry.getTier();
        boolean isRange = entry.getType() == DungeonMobData.MobType.RANGE;

        // A tier outside these three leaves the mob with its default gear.
        switch (tier) {
            case LIGHT -> equipLight(mob, isRange, random);
            case NORMAL -> equipNormal(mob, isRange, random);
            case HEAVY -> equipHeavy(mob, isRange, random);
        }
    }

    private static void equipLight(Mob mob, boolean isRange, Random random) {
        // Light armor: partial coverage
        if (random.nextBoolean()) mob.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42407_));
        if (random.nextBoolean()) mob.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42408_));
        // Basic weapon
        if (isRange) {
            mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
        } else {
            mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42420_));
        }
    }

    private static void equipNormal(Mob mob, boolean isRange, Random random) {
        // Armor set, boots only sometimes
        mob.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));
        mob.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
        mob.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42470_));
        if (random.nextBoolean()) mob.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42471_));

        if (isRange) {
            ItemStack bow = new ItemStack(Items.f_42411_);
            // Enchant rolls use the room's Random, so equipment follows from the same seed as the
            // spawn plan.
            if (random.nextFloat() < 0.3f) {
                bow.m_41663_(Enchantments.f_44988_, 1);
            }
            mob.m_8061_(EquipmentSlot.MAINHAND, bow);
        } else {
            ItemStack sword = new ItemStack(Items.f_42383_);
            if (random.nextFloat() < 0.3f) {
                sword.m_41663_(Enchantments.f_44977_, 1);
            }
            mob.m_8061_(EquipmentSlot.MAINHAND, sword);
            // Shield chance
            if (random.nextFloat() < 0.4f) {
                mob.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));
            }
        }
    }

    private static void equipHeavy(Mob mob, boolean isRange, Random random) {
        // Full armor set + enchantments
        ItemStack helmet = new ItemStack(Items.f_42472_);
        ItemStack chestplate = new ItemStack(Items.f_42473_);
        ItemStack leggings = new ItemStack(Items.f_42474_);
        ItemStack boots = new ItemStack(Items.f_42475_);

        // Random enchantments on armor
        if (random.nextBoolean()) {
            // Helmet and chestplate get level 1 or 2; leggings and boots only level 1.
            helmet.m_41663_(Enchantments.f_44965_, 1 + random.nextInt(2));
        }
        if (random.nextBoolean()) {
            chestplate.m_41663_(Enchantments.f_44965_, 1 + random.nextInt(2));
        }
        if (random.nextBoolean()) {
            leggings.m_41663_(Enchantments.f_44965_, 1);
        }
        if (random.nextBoolean()) {
            boots.m_41663_(Enchantments.f_44965_, 1);
        }

        mob.m_8061_(EquipmentSlot.HEAD, helmet);
        mob.m_8061_(EquipmentSlot.CHEST, chestplate);
        mob.m_8061_(EquipmentSlot.LEGS, leggings);
        mob.m_8061_(EquipmentSlot.FEET, boots);

        if (isRange) {
            ItemStack bow = new ItemStack(Items.f_42411_);
            // Heavy bows always get this enchantment at level 2 or 3.
            bow.m_41663_(Enchantments.f_44988_, 2 + random.nextInt(2));
            if (random.nextFloat() < 0.3f) {
                bow.m_41663_(Enchantments.f_44990_, 1);
            }
            mob.m_8061_(EquipmentSlot.MAINHAND, bow);
        } else {
            ItemStack sword;
            // 30% chance of the first sword kind, otherwise the second.
            if (random.nextFloat() < 0.3f) {
                sword = new ItemStack(Items.f_42393_);
            } else {
                sword = new ItemStack(Items.f_42388_);
            }
            sword.m_41663_(Enchantments.f_44977_, 2 + random.nextInt(2));
            if (random.nextFloat() < 0.25f) {
                sword.m_41663_(Enchantments.f_44981_, 1);
            }
            mob.m_8061_(EquipmentSlot.MAINHAND, sword);
            // Heavy melee mobs always carry an offhand item
            mob.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));
        }
    }

}
