/*
 * Holds one brass-chest loot line: an item ID, a chance in percent, a pool name and a count range.
 * It adds helpers that build a display stack and format the chance and count as text.
 */
package com.lanrolix.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public record BrassChestLootEntry(
        ResourceLocation itemId,
        float chancePercent,
        String poolId,
        int minCount,
        int maxCount
) {

    /**
     * Erstellt einen ItemStack aus der ItemId
     */
    public ItemStack createItemStack() {
        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        // An ID with no registry match yields the f_41583_ constant instead of a null; otherwise
        // the stack has a count of one, not minCount.
        if (item == null) return ItemStack.f_41583_;
        return new ItemStack(item);
    }

    /**
     * Formatierte Wahrscheinlichkeit als String
     */
    public String getFormattedChance() {
        // Whole values drop the decimals, so 15.0 prints as 15%, while 1.75 prints as 1.8% and 2.5
        // as 2.5%.
        if (chancePercent == Math.floor(chancePercent)) {
            return String.format("%.0f%%", chancePercent);
        }
        return String.format("%.1f%%", chancePercent);
    }

    /**
     * Stückzahl-Range als String
     */
    public String getFormattedCount() {
        // Counts 2 and 5 print as 2-5, and counts 1 and 1 print as 1.
        if (minCount != maxCount && maxCount > 1) return minCount + "-" + maxCount;
        return "1";
    }
}
