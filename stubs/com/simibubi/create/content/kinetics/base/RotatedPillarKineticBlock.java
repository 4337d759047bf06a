// Stand-in for Create's RotatedPillarKineticBlock (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

// A kinetic block that turns about one axis, set from the face it is placed on.
public abstract class RotatedPillarKineticBlock extends KineticBlock {
    /**
     * Always the clicked face's axis; Create also follows neighbouring shafts' axes.
     */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.f_61365_;

    public RotatedPillarKineticBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(AXIS, Direction.Axis.Y));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(AXIS); }

    @Override public BlockState m_5573_(BlockPlaceContext ctx) { return m_49966_().m_61124_(AXIS, ctx.m_43719_().m_122434_()); }
}
