// Stand-in for Create's ChainConveyorBlock (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.kinetics.chainConveyor;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

// The chain lift block that frogports pick as their target.
public class ChainConveyorBlock extends Block implements IBE<ChainConveyorBlockEntity> {
    public ChainConveyorBlock(Properties properties) { super(properties); }

    public Class<ChainConveyorBlockEntity> getBlockEntityClass() { return ChainConveyorBlockEntity.class; }

    public BlockEntityType<? extends ChainConveyorBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.CHAIN_CONVEYOR.get(); }
}
