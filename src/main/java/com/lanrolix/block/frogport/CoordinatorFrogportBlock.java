/*
 * A Create frogport backed by CoordinatorFrogportBlockEntity. When a player places it, the side
 * where level.f_46443_ is false stores that player as owner, and using the block opens the binding
 * screen where f_46443_ is true. getBlockEntityClass and getBlockEntityType point Create's
 * frogport code at the mod's class and registered type, so the two must name the same block
 * entity.
 */
package com.lanrolix.block.frogport;

import com.lanrolix.client.ClientPacketHandlers;
import com.lanrolix.content.AllBlockEntityTypes;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlock;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

public class CoordinatorFrogportBlock extends FrogportBlock {

    public CoordinatorFrogportBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Runs the parent handling first, then records the placer as owner. The owner stays unset if
     * the placer is not a Player, or if the block entity at pos is missing or of another class.
     */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Owner is set on the server only; C2SCoordinatorBindPacket checks it.
        if (placer instanceof Player player && !level.f_46443_) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof CoordinatorFrogportBlockEntity coordinator)
                coordinator.setOwner(player);
        }
    }

    /**
     * Returns SUCCESS on both sides whenever the coordinator entity is present, so the click is
     * consumed even where no screen opens. PASS, returned when the block entity is missing or of
     * another class, leaves the click to other handling.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Using the block opens the coordinator's binding screen on the client.
        if (level.m_7702_(pos) instanceof CoordinatorFrogportBlockEntity coordinator) {
            // DistExecutor runs the nested supplier only on Dist.CLIENT, which keeps the
            // client-only screen class from being loaded on a dedicated server.
            if (level.f_46443_)
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.openCoordinatorScreen(coordinator));
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    @Override
    public Class<FrogportBlockEntity> getBlockEntityClass() {
        // The double cast through Class<?> is needed because Java rejects a direct cast from a
        // subclass's Class to Class<FrogportBlockEntity>.
        return (Class<FrogportBlockEntity>) (Class<?>) CoordinatorFrogportBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends FrogportBlockEntity> getBlockEntityType() {
        return AllBlockEntityTypes.COORDINATOR_FROGPORT.get();
    }
}
