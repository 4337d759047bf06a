package com.lanrolix.compat.jei;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** A frogport source block and the item it drops. */
public record FrogportDropEntry(Block sourceBlock, ItemStack result) {}
