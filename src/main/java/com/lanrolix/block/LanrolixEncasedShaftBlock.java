package com.lanrolix.block;

import com.lanrolix.content.AllBlockEntityTypes;
import com.lanrolix.content.AllBlocks;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.encased.EncasedShaftBlock;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A Create shaft encased in lanrolix casing; a shaft used with that casing turns into this block.
 */
public class LanrolixEncasedShaftBlock extends EncasedShaftBlock {
    public LanrolixEncasedShaftBlock(BlockBehaviour.Properties properties) {
        // The casing is passed as a supplier, so it is looked up only when needed rather than
        // while blocks are still being built.
        super(properties, AllBlocks.LANROLIX_CASING::get);
    }

    @Override
    public BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() {
        // Block entities for this shaft come from the mod's own registered type, not from Create's
        // encased shaft type.
        return AllBlockEntityTypes.LANROLIX_ENCASED_SHAFT.get();
    }
}
