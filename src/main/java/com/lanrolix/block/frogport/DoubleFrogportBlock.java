/*
 * Block side of the double frogport: it keeps LanrolixFrogportBlock's behaviour and only redirects
 * the block entity class and type to the double variant.
 */
package com.lanrolix.block.frogport;

import com.lanrolix.content.AllBlockEntityTypes;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A Lanrolix frogport with a second, upper frog; its block entity keeps both targets.
 */
public class DoubleFrogportBlock extends LanrolixFrogportBlock {

    public DoubleFrogportBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public Class<FrogportBlockEntity> getBlockEntityClass() {
        return (Class<FrogportBlockEntity>) (Class<?>) DoubleFrogportBlockEntity.class;
    }

    /**
     * The registered type has to create DoubleFrogportBlockEntity instances, matching
     * getBlockEntityClass, or the cast to the double entity fails.
     */
    @Override
    public BlockEntityType<? extends FrogportBlockEntity> getBlockEntityType() {
        return AllBlockEntityTypes.DOUBLE_FROGPORT.get();
    }
}
