/*
 * A Create frogport backed by DevilFrogportBlockEntity. When a player places it, the side where
 * level.f_46443_ is false stores that player as owner. The class and type overrides hand Create's
 * frogport logic this block entity in place of the stock one, so the two must agree.
 */
package com.lanrolix.block.frogport;

import com.lanrolix.content.AllBlockEntityTypes;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlock;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DevilFrogportBlock extends FrogportBlock {

    public DevilFrogportBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Only a Player placer becomes owner. Any other placer, the other side, or a missing or
        // different block entity at pos leaves the owner unset.
        if (placer instanceof Player player && !level.f_46443_) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof DevilFrogportBlockEntity devil)
                devil.setOwner(player);
        }
    }

    @Override
    public Class<FrogportBlockEntity> getBlockEntityClass() {
        return (Class<FrogportBlockEntity>) (Class<?>) DevilFrogportBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends FrogportBlockEntity> getBlockEntityType() {
        return AllBlockEntityTypes.DEVIL_FROGPORT.get();
    }
}
