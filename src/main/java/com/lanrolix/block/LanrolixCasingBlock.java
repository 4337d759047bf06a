/*
 * Casing block with no behaviour of its own beyond Create's CasingBlock; the constructor passes
 * the properties straight through.
 */
package com.lanrolix.block;

import com.simibubi.create.content.decoration.encasing.CasingBlock;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class LanrolixCasingBlock extends CasingBlock {
    public LanrolixCasingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
