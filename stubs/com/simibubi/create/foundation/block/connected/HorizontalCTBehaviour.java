// Stand-in for Create's HorizontalCTBehaviour (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.block.connected;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

// Side faces use the layer shift, top and bottom the top shift.
public class HorizontalCTBehaviour extends ConnectedTextureBehaviour.Base {
    protected CTSpriteShiftEntry topShift, layerShift;

    public HorizontalCTBehaviour(CTSpriteShiftEntry layerShift) { this(layerShift, null); }

    public HorizontalCTBehaviour(CTSpriteShiftEntry layerShift, CTSpriteShiftEntry topShift) {
        this.layerShift = layerShift;
        this.topShift = topShift;
    }

    public CTSpriteShiftEntry getShift(BlockState state, Direction direction, TextureAtlasSprite sprite) {
        return direction.m_122434_() == Direction.Axis.Y ? topShift : layerShift;
    }
}
