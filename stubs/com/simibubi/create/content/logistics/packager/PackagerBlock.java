// Stand-in for Create's PackagerBlock (not served by a registry): the machine whose block entity the mod's mixin speeds up.
package com.simibubi.create.content.logistics.packager;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class PackagerBlock extends Block implements IBE<PackagerBlockEntity> {
    public PackagerBlock(Properties properties) { super(properties); }

    public Class<PackagerBlockEntity> getBlockEntityClass() { return PackagerBlockEntity.class; }

    public BlockEntityType<? extends PackagerBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.PACKAGER.get(); }
}
