// Stand-in for Create's RotatedPillarKineticBlock (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class RotatedPillarKineticBlock extends KineticBlock {
    public RotatedPillarKineticBlock(BlockBehaviour.Properties properties) { super(properties); }
}
