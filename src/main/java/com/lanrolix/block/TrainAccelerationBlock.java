/*
 * A block that faces one horizontal direction and stores a level from 1 to 3. It is placed facing
 * back toward the player at level 1. Its level sets a train acceleration bonus of 25 percentage
 * points per level, which getAccelerationMultiplier turns into a factor on top of 1.0.
 */
package com.lanrolix.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TrainAccelerationBlock extends Block {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * Only the values 1 to 3 are valid, so the bonus ranges from 25 to 75 percent.
     */
    public static final IntegerProperty LEVEL = IntegerProperty.m_61631_("level", 1, 3);

    // Acceleration bonus per level in percentage points (e.g., 25 = +25% acceleration)
    // Level 3 gives a 75% bonus
    public static final int BASE_ACCELERATION_BONUS = 25;

    // Smaller shape - doesn't fill entire block
    private static final VoxelShape SHAPE = Block.m_49796_(1, 0, 1, 15, 14, 15);

    public TrainAccelerationBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is north-facing at level 1; placement overrides the facing.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(LEVEL, 1));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(new Property[]{FACING, LEVEL});
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Uses the opposite of the placer's horizontal facing, so the block's front looks at the
        // player. Placement always starts at level 1.
        return this.m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(LEVEL, 1);
    }

    /**
     * The outline is 14 pixels wide, inset one pixel on each side, and 14 pixels tall, so it
     * doesn't fill the block space.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    public int getAccelerationBonus(BlockState state) {
        int level = state.m_61143_(LEVEL);
        // For example, level 3 gives 25 × 3 = 75.
        return BASE_ACCELERATION_BONUS * level;
    }

    public float getAccelerationMultiplier(BlockState state) {
        // For example, level 2 gives 1 + 50 / 100 = 1.5.
        return 1.0F + (float)this.getAccelerationBonus(state) / 100.0F;
    }

    public boolean disablesFuelConsumption(BlockState state) {
        // Returns true for every state, whatever its level.
        return true;
    }
}
