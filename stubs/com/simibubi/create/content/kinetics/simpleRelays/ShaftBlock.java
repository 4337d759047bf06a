// Stand-in for Create's ShaftBlock (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.kinetics.simpleRelays;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.content.decoration.encasing.EncasedBlock;
import com.simibubi.create.content.decoration.encasing.EncasingRegistry;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ShaftBlock extends RotatedPillarKineticBlock implements IBE<KineticBlockEntity> {
    public ShaftBlock(BlockBehaviour.Properties properties) { super(properties); }

    public Class<KineticBlockEntity> getBlockEntityClass() { return KineticBlockEntity.class; }

    public BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.BRACKETED_KINETIC.get(); }

    // Used with a casing item: the shaft becomes the encased variant registered for that casing.
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Unlike Create, this stub lets sneaking players and those who may not build encase
        // shafts, and offers no help placing further shafts in line; only encasing is handled.
        ItemStack held = player.m_21120_(hand);
        for (Block variant : EncasingRegistry.getVariants(this)) {
            if (!(variant instanceof EncasedBlock encased) || encased.getCasing().m_5456_() != held.m_41720_()) continue;
            if (!level.m_5776_()) encased.handleEncasing(state, level, pos, held, player, hand, hit);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }
}
