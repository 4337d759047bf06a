package com.lanrolix.dungeon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Mob definitions, type categories, armor tiers, and point costs for dungeon mob generation.
 */
public class DungeonMobData {

    public enum MobType { MELEE, RANGE }
    public enum ArmorTier { LIGHT, NORMAL, HEAVY }

    public static class MobEntry {
        private final String name;
        private final String entityId;       // e.g. "minecraft:zombie"
        private final int cost;              // point cost to spawn
        private final MobType type;          // MELEE or RANGE
        private final ArmorTier tier;        // LIGHT, NORMAL, or HEAVY
        /**
         * Weight is relative to the other entries in the same candidate list; a weight of 5 is
         * five times as likely as 1.
         */
        private final int weight;            // selection weight (higher = more likely)

        public MobEntry(String name, String entityId, int cost, MobType type, ArmorTier tier, int weight) {
            this.name = name;
            this.entityId = entityId;
            this.cost = cost;
            this.type = type;
            this.tier = tier;
            this.weight = weight;
        }

        public String getName() { return name; }
        public String getEntityId() { return entityId; }
        public int getCost() { return cost; }
        public MobType getType() { return type; }
        public ArmorTier getTier() { return tier; }
        public int getWeight() { return weight; }

        /** Resolve the EntityType from the ID string. */
        public EntityType<?> resolveEntityType() {
            return ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(entityId));
        }
    }

    /** All registered mob entries. */
    private static final List<MobEntry> MOB_POOL = new ArrayList<>();

    static {
        // === MELEE MOBS ===
        register("armored_zombie_light",  "minecraft:zombie",      2, MobType.MELEE, ArmorTier.LIGHT,  5);
        register("armored_zombie",         "minecraft:zombie",      4, MobType.MELEE, ArmorTier.NORMAL, 3);
        register("armored_zombie_heavy",   "minecraft:zombie",      7, MobType.MELEE, ArmorTier.HEAVY,  1);
        register("armored_husk_light",     "minecraft:husk",        2, MobType.MELEE, ArmorTier.LIGHT,  5);
        register("armored_husk",           "minecraft:husk",        4, MobType.MELEE, ArmorTier.NORMAL, 3);
        register("armored_husk_heavy",     "minecraft:husk",        7, MobType.MELEE, ArmorTier.HEAVY,  1);
        register("wither_skeleton_light",  "minecraft:wither_skeleton", 3, MobType.MELEE, ArmorTier.LIGHT,  5);
        register("wither_skeleton",        "minecraft:wither_skeleton", 5, MobType.MELEE, ArmorTier.NORMAL, 3);
        register("wither_skeleton_heavy",  "minecraft:wither_skeleton", 8, MobType.MELEE, ArmorTier.HEAVY,  1);

        // === RANGE MOBS (ranged attackers) ===
        register("armored_skeleton_light",  "minecraft:skeleton", 2, MobType.RANGE, ArmorTier.LIGHT,  5);
        register("armored_skeleton",        "minecraft:skeleton", 4, MobType.RANGE, ArmorTier.NORMAL, 3);
        register("armored_skeleton_heavy",  "minecraft:skeleton", 7, MobType.RANGE, ArmorTier.HEAVY,  1);
        register("stray_light",             "minecraft:stray",    2, MobType.RANGE, ArmorTier.LIGHT,  5);
        register("stray",                   "minecraft:stray",    4, MobType.RANGE, ArmorTier.NORMAL, 3);
        register("stray_heavy",             "minecraft:stray",    7, MobType.RANGE, ArmorTier.HEAVY,  1);
        register("witch",                   "minecraft:witch",    5, MobType.RANGE, ArmorTier.NORMAL, 2);
        register("witch_heavy",             "minecraft:witch",    8, MobType.RANGE, ArmorTier.HEAVY,  1);
    }

    private static void register(String name, String entityId, int cost, MobType type, ArmorTier tier, int weight) {
        MOB_POOL.add(new MobEntry(name, entityId, cost, type, tier, weight));
    }

    /** Get all mob entries. */
    public static List<MobEntry> getAll() {
        return Collections.unmodifiableList(MOB_POOL);
    }

    /** Get mob entries filtered by type. */
    public static List<MobEntry> getByType(MobType type) {
        // Returns a new mutable list each call; changes to it do not affect the pool.
        return MOB_POOL.stream().filter(e -> e.type == type).collect(Collectors.toList());
    }

    /** Get mob entries that cost at most {@code maxCost}, filtered by type. */
    public static List<MobEntry> getAffordable(MobType type, int maxCost) {
        return MOB_POOL.stream()
                .filter(e -> e.type == type && e.cost <= maxCost)
                .collect(Collectors.toList());
    }

    /** Get the cheapest mob cost (minimum for any type). */
    public static int getMinCost() {
        // Falls back to 2 only when the pool is empty; with the entries registered here the
        // minimum is also 2.
        return MOB_POOL.stream().mapToInt(MobEntry::getCost).min().orElse(2);
    }

    /** Get the cheapest mob cost for a specific type. */
    public static int getMinCost(MobType type) {
        return MOB_POOL.stream().filter(e -> e.type == type)
                .mapToInt(MobEntry::getCost).min().orElse(2);
    }

    /**
     * Select a random mob from a list weighted by the {@code weight} field.
     * Higher weight = more likely to be selected. Returns null if list is empty.
     */
    public static MobEntry selectWeightedRandom(List<MobEntry> candidates, Random random) {
        if (candidates.isEmpty()) return null;
        // If all weights are zero, nextInt(0) throws IllegalArgumentException.
        int totalWeight = candidates.stream().mapToInt(MobEntry::getWeight).sum();
        // Example with weights 5, 3, 1: total 9, rolls 0-4 pick the first, 5-7 the second, 8 the
        // third.
        int roll = random.nextInt(totalWeight);
        int cumulative = 0;
        for (MobEntry entry : candidates) {
            cumulative += entry.getWeight();
            if (roll < cumulative) return entry;
        }
        // Fallback (shouldn't happen)
        return candidates.get(candidates.size() - 1);
    }
}
