/*
 * Gives the gate connected textures: each face except the one matching the state's FACING uses the
 * bronze casing sprite shift, and those faces join only with neighbouring bronze casing blocks.
 */
package com.lanrolix.dungeon;

import com.lanrolix.block.BronzeCasingBlock;
import com.lanrolix.client.AllSpriteShifts;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import com.simibubi.create.foundation.block.connected.ConnectedTextureBehaviour;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

public class DungeonGateCTBehaviour extends ConnectedTextureBehaviour.Base {

    @Override
    public @Nullable CTSpriteShiftEntry getShift(BlockState state, Direction direction, @Nullable TextureAtlasSprite sprite) {
        // The front face keeps its own texture
        if (state.m_61138_(DungeonGateBlock.FACING)) {
            Direction facing = state.m_61143_(DungeonGateBlock.FACING);
            if (direction == facing) {
                return null;
            }
        }

        // States without FACING reach this line as well, so all six of their faces get the casing
        // shift.
        return AllSpriteShifts.BRONZE_CASING;
    }

    @Override
    public boolean connectsTo(BlockState state, BlockState other, BlockAndTintGetter reader, BlockPos pos, BlockPos otherpos, Direction face) {
        // Only the neighbour's block is checked; position and face are ignored. DungeonGateBlock
        // extends Block rather than BronzeCasingBlock, so two adjacent gates don't connect to each
        // other.
        return other.m_60734_() instanceof BronzeCasingBlock;
    }
}
