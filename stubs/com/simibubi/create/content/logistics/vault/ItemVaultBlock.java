// Stand-in for Create's ItemVaultBlock (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.vault;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ItemVaultBlock extends Block implements IBE<ItemVaultBlockEntity> {
    public static final EnumProperty<Direction.Axis> HORIZONTAL_AXIS = EnumProperty.m_61587_("axis", Direction.Axis.class);
    public static final BooleanProperty LARGE = BooleanProperty.m_61465_("large");

    public ItemVaultBlock(BlockBehaviour.Properties properties) { super(properties); }

    public Class<ItemVaultBlockEntity> getBlockEntityClass() { return ItemVaultBlockEntity.class; }

    public BlockEntityType<? extends ItemVaultBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.ITEM_VAULT.get(); }
}
