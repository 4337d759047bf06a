// Stand-in for Create's AbstractEncasedShaftBlock (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.kinetics.simpleRelays.encased;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class AbstractEncasedShaftBlock extends RotatedPillarKineticBlock implements IBE<KineticBlockEntity> {
    public AbstractEncasedShaftBlock(BlockBehaviour.Properties properties) { super(properties); }

    public Class<KineticBlockEntity> getBlockEntityClass() { return KineticBlockEntity.class; }
}
