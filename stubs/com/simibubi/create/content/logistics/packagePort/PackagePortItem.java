// Stand-in for Create's PackagePortItem (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.packagePort;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class PackagePortItem extends BlockItem {
    public PackagePortItem(Block block, Item.Properties properties) { super(block, properties); }

    // After placement on the client, the chosen target is sent to the server for the new port.
    public boolean m_7274_(BlockPos pos, Level level, Player player, ItemStack stack, BlockState state) {
        if (level.f_46443_) PackagePortTargetSelectionHandler.flushSettings(pos);
        return false;
    }
}
