/*
 * Keeps a fixed in-memory table of brass-chest loot entries, filled once by the static initializer
 * when the class loads. The entries are grouped under the pool names materials, rare and
 * resources. Callers get either a read-only view of the whole table or a fresh list of the entries
 * for one item ID.
 */
package com.lanrolix.loot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;

public class BrassChestLootRegistry {

    /**
     * Only add writes to this list, and only during static initialization, so the list keeps the
     * order of the add calls below.
     */
    private static final List<BrassChestLootEntry> ALL_ENTRIES = new ArrayList<>();

    /**
     * Builds the item ID from namespace and path; an ID with no matching item only shows up later,
     * as the fallback stack in createItemStack.
     */
    private static void add(String namespace, String itemPath, float chancePercent, String poolId, int minCount, int maxCount) {
        ALL_ENTRIES.add(new BrassChestLootEntry(
                new ResourceLocation(namespace, itemPath),
                chancePercent, poolId, minCount, maxCount
        ));
    }

    static {
        // Chances are percentages, not fractions: 15.0f is shown as 15% and counts 2 and 5 as 2-5.
        // Each entry's chance stands alone, with no required total.
        add("minecraft", "gold_ingot", 15.0f, "materials", 2, 5);
        add("create", "brass_ingot", 10.0f, "materials", 1, 3);
        add("lanrolix", "bronze_ingot", 8.0f, "materials", 1, 3);
        add("lanrolix", "lanrolix_ingot", 5.0f, "materials", 2, 4);
        add("minecraft", "diamond", 2.0f, "materials", 1, 2);

        // === SELTENE ITEMS ===
        add("lanrolix", "combat_calibration_guide", 2.5f, "rare", 1, 1);
        add("lanrolix", "defense_grimoire", 1.75f, "rare", 1, 1);
        add("lanrolix", "life_grimoire", 1.75f, "rare", 1, 1);
        add("lanrolix", "bronze_error", 2.0f, "rare", 1, 1);
        add("lanrolix", "warrior_box_10x8", 2.0f, "rare", 1, 1);
        add("lanrolix", "warrior_box_10x12", 2.0f, "rare", 1, 1);
        add("lanrolix", "warrior_box_12x10", 2.0f, "rare", 1, 1);
        add("lanrolix", "warrior_box_12x12", 2.0f, "rare", 1, 1);
        add("lanrolix", "lanrolix_package", 1.25f, "rare", 1, 1);
        add("lanrolix", "gatling_gun", 1.0f, "rare", 1, 1);
        add("lanrolix", "giant_lanrolix_package", 0.5f, "rare", 1, 1);

        // === RESSOURCEN ===
        add("create", "andesite_casing", 3.75f, "resources", 5, 12);
        add("create", "brass_casing", 3.75f, "resources", 5, 12);
        add("create", "railway_casing", 3.75f, "resources", 3, 5);
        add("lanrolix", "lanrolix_casing", 3.75f, "resources", 3, 8);
        add("lanrolix", "bronze_casing", 3.75f, "resources", 4, 10);
        add("create", "precision_mechanism", 3.5f, "resources", 1, 3);
        add("create", "blaze_cake", 3.0f, "resources", 2, 4);
        add("create", "electron_tube", 2.5f, "resources", 2, 5);
        add("create", "builders_tea", 2.0f, "resources", 1, 4);
        add("lanrolix", "lanrolix_block", 1.0f, "resources", 1, 2);
        add("lanrolix", "bronze_block", 1.0f, "resources", 1, 2);
    }

    public static List<BrassChestLootEntry> getAllEntries() {
        // Callers cannot change the table through this wrapper; it is a view over the list, not a
        // copy.
        return Collections.unmodifiableList(ALL_ENTRIES);
    }

    public static List<BrassChestLootEntry> getEntriesForItem(ResourceLocation itemId) {
        // Scans every entry and builds a new list on each call; an unknown ID gives an empty list,
        // and an ID added twice would appear twice.
        return ALL_ENTRIES.stream()
                .filter(e -> e.itemId().equals(itemId))
                .collect(Collectors.toList());
    }
}
