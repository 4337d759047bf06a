// Stand-in for Create's CasingBlock (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.decoration.encasing;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class CasingBlock extends Block {
    public CasingBlock(BlockBehaviour.Properties properties) { super(properties); }
}
