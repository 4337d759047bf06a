// Stand-in for Create's FrogportBlock (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.packagePort.frogport;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.logistics.packagePort.PackagePortBlockEntity;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class FrogportBlock extends Block implements IBE<FrogportBlockEntity> {
    public FrogportBlock(BlockBehaviour.Properties properties) { super(properties); }

    public Class<FrogportBlockEntity> getBlockEntityClass() { return FrogportBlockEntity.class; }

    public BlockEntityType<? extends FrogportBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.PACKAGE_FROGPORT.get(); }

    // Opens the port's menu; a wrench is left to its own handling.
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (AllItems.WRENCH.isIn(player.m_21120_(hand))) return InteractionResult.PASS;
        if (!(level.m_7702_(pos) instanceof PackagePortBlockEntity port)) return InteractionResult.PASS;
        if (!level.f_46443_ && player instanceof ServerPlayer sp) NetworkHooks.openScreen(sp, port, buf -> buf.m_130064_(pos));
        return InteractionResult.SUCCESS;
    }
}
