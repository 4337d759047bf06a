// Stand-in for Create's AllItems (not served by a registry): only the members this mod calls.
package com.simibubi.create;

import com.simibubi.create.content.equipment.wrench.WrenchItem;
import com.tterrag.registrate.util.entry.ItemEntry;
import net.minecraft.world.item.Item;

public class AllItems {
    public static final ItemEntry<WrenchItem> WRENCH = new ItemEntry<>(AllBlocks.id("wrench"), () -> new WrenchItem(new Item.Properties()));
}
