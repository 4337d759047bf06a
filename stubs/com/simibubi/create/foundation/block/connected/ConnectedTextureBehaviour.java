// Stand-in for Create's ConnectedTextureBehaviour (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.block.connected;

import javax.annotation.Nullable;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ConnectedTextureBehaviour {
    @Nullable
    public abstract CTSpriteShiftEntry getShift(BlockState state, Direction direction, @Nullable TextureAtlasSprite sprite);

    @Nullable
    public CTType getDataType(BlockState state, Direction direction) {
        CTSpriteShiftEntry shift = getShift(state, direction, null);
        return shift == null ? null : shift.getType();
    }

    /**
     * Compares blocks only; Create also refuses the connection when a block in front of the face
     * covers the neighbour.
     */
    public boolean connectsTo(BlockState state, BlockState other, BlockAndTintGetter reader, BlockPos pos, BlockPos otherPos, Direction face) {
        return state.m_60734_() == other.m_60734_();
    }

    public abstract static class Base extends ConnectedTextureBehaviour {
    }
}
