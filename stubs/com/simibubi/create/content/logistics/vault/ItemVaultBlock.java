// Stand-in for Create's ItemVaultBlock (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.vault;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

// A vault lies along a horizontal axis; vaults placed in a row along it join into one.
public class ItemVaultBlock extends Block implements IBE<ItemVaultBlockEntity> {
    public static final EnumProperty<Direction.Axis> HORIZONTAL_AXIS = EnumProperty.m_61587_("axis", Direction.Axis.class);
    public static final BooleanProperty LARGE = BooleanProperty.m_61465_("large");

    public ItemVaultBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(HORIZONTAL_AXIS, Direction.Axis.Z).m_61124_(LARGE, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(HORIZONTAL_AXIS, LARGE); }

    // Placed against a vault it takes that vault's axis, otherwise the axis the player faces along.
    @Override public BlockState m_5573_(BlockPlaceContext ctx) {
        BlockState against = ctx.m_43725_().m_8055_(ctx.m_8083_().m_121945_(ctx.m_43719_().m_122424_()));
        if (against.m_60734_() instanceof ItemVaultBlock && (ctx.m_43723_() == null || !ctx.m_43723_().m_6144_()))
            return m_49966_().m_61124_(HORIZONTAL_AXIS, against.m_61143_(HORIZONTAL_AXIS));
        return m_49966_().m_61124_(HORIZONTAL_AXIS, ctx.m_8125_().m_122434_());
    }

    /**
     * Here joining runs only when a living entity places the block, and breaking a vault never
     * splits the rest apart; Create joins on any placement of a new vault and splits the
     * multiblock again on removal.
     */
    @Override public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (!level.m_5776_() && level.m_7702_(pos) instanceof ItemVaultBlockEntity vault) vault.updateConnectivity();
    }

    public Class<ItemVaultBlockEntity> getBlockEntityClass() { return ItemVaultBlockEntity.class; }

    public BlockEntityType<? extends ItemVaultBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.ITEM_VAULT.get(); }
}
