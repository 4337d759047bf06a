package com.lanrolix.block.vault;

import com.simibubi.create.content.logistics.vault.ItemVaultItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Places the vault the way Create's vault item does, joining it to a vault it is placed against.
 */
public class LanrolixVaultItem extends ItemVaultItem {

    /**
     * All placing behaviour comes from ItemVaultItem.
     */
    public LanrolixVaultItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
