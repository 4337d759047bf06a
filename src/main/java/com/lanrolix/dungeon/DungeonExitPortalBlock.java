package com.lanrolix.dungeon;

import com.lanrolix.network.LanrolixPackets;
import com.lanrolix.network.S2CDungeonExitConfirmPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.PacketDistributor;

/**
 * The way out of a dungeon, placed in its home room. Using it asks the player to confirm the exit
 * (DungeonExitConfirmScreen); the answer comes back as C2SDungeonExitConfirmPacket.
 */
public class DungeonExitPortalBlock extends Block {

    public DungeonExitPortalBlock() {
        // Hardness -1 makes the block unbreakable. The light level is 11 in every state.
        super(BlockBehaviour.Properties.m_284310_()
            .m_60913_(-1.0F, 3600000.0F) // Unbreakable
            .m_60955_()
            .m_60953_(state -> 11));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client only reports success. The server decides whether the exit is offered.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.PASS;
        }

        // Only a player of a running instance is offered the exit.
        DungeonInstance instance = DungeonManager.get(serverPlayer.f_8924_).getInstanceForPlayer(serverPlayer.m_20148_());
        // Outside an instance, or when it is not ACTIVE, the click falls through with PASS.
        if (instance == null || instance.getState() != DungeonInstance.State.ACTIVE) {
            return InteractionResult.PASS;
        }

        // Only the question is sent here. The exit itself waits for the player's reply.
        LanrolixPackets.INSTANCE.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new S2CDungeonExitConfirmPacket());
        return InteractionResult.CONSUME;
    }
}
