// Stand-in for Create's ItemVaultItem (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.vault;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Places one block only; Create's item also extends a vault it is placed against.
 */
public class ItemVaultItem extends BlockItem {
    public ItemVaultItem(Block block, Item.Properties properties) { super(block, properties); }
}
