// Stand-in for Create's ShaftBlock (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.kinetics.simpleRelays;

import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class ShaftBlock extends RotatedPillarKineticBlock {
    public ShaftBlock(BlockBehaviour.Properties properties) { super(properties); }
}
