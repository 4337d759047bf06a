// Stand-in for Create's KineticBlock (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class KineticBlock extends Block {
    public KineticBlock(BlockBehaviour.Properties properties) { super(properties); }
}
