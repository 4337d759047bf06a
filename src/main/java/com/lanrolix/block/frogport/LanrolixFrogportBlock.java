/*
 * A Create frogport block whose block entity class and type point to the Lanrolix frogport
 * variant.
 */
package com.lanrolix.block.frogport;

import com.lanrolix.content.AllBlockEntityTypes;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlock;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class LanrolixFrogportBlock extends FrogportBlock {
    
    public LanrolixFrogportBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
    
    @Override
    public Class<FrogportBlockEntity> getBlockEntityClass() {
        // Class<LanrolixFrogportBlockEntity> is not a Class<FrogportBlockEntity>, so the cast goes
        // through Class<?> as an unchecked conversion.
        return (Class<FrogportBlockEntity>) (Class<?>) LanrolixFrogportBlockEntity.class;
    }
    
    @Override
    public BlockEntityType<? extends FrogportBlockEntity> getBlockEntityType() {
        return AllBlockEntityTypes.LANROLIX_FROGPORT.get();
    }
}
