/*
 * A horizontally facing chest block with two state properties, FACING and OPEN. Placement turns it
 * toward the placer. On the server, a use on a closed chest with a brass key switches OPEN to
 * true. A use on an open chest hands loot through the BrassChestBlockEntity created for that
 * position. Within this block OPEN is only ever set to true, so a chest unlocks once and later
 * uses go straight to the loot path.
 */
package com.lanrolix.dungeon;

import com.lanrolix.content.AllItems;
import com.lanrolix.util.CreateStyleMessages;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The dungeon's loot chest. It starts locked; a brass key opens it for good, and each player can
 * then loot it once (BrassChestBlockEntity.generateAndGiveLoot).
 */
public class BrassChestBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty OPEN = BlockStateProperties.f_61446_;

    /**
     * Pixels: x and z 1 to 15 and height 0 to 14, returned for both open and closed states.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(1.0, 0.0, 1.0, 15.0, 14.0, 15.0);

    public BrassChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // With no explicit state, a chest faces north and starts locked.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(OPEN, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be added here, because setting a property the block does not
        // declare fails.
        builder.m_61104_(FACING, OPEN);
    }

    /**
     * Example: a player looking north gives north, whose opposite, south, turns the front toward
     * the player.
     */
    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Faces the player who places it, like a vanilla chest.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Drawn only by BrassChestRenderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client only reports success. The key check, unlock and loot all run on the server.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        if (!state.m_61143_(OPEN)) {
            ItemStack held = player.m_21120_(hand);
            // An empty hand or any other item gets the locked warning on the action bar and a
            // failed use.
            if (!held.m_150930_(AllItems.BRASS_KEY.get())) {
                player.m_5661_(CreateStyleMessages.warn("gui.lanrolix.brass_chest.locked"), true);
                return InteractionResult.FAIL;
            }
            // The key is used up; the chest stays open for every player from now on.
            if (!player.m_150110_().f_35937_) held.m_41774_(1);
            // Flag 3 notifies neighbours and sends the new state to clients.
            level.m_7731_(pos, state.m_61124_(OPEN, true), 3);
            level.m_5594_(null, pos, SoundEvents.f_11749_, SoundSource.BLOCKS, 1.0f, 1.0f);
            // The unlocking use does not also loot, so looting takes a second use.
            return InteractionResult.CONSUME;
        }

        // If the block entity is missing or of another type, nothing is given, yet the use still
        // counts as consumed.
        if (level.m_7702_(pos) instanceof BrassChestBlockEntity chest) {
            chest.generateAndGiveLoot(player);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BrassChestBlockEntity(pos, state);
    }
}
