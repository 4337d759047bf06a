// Stand-in for Create's SimpleCTBehaviour (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.block.connected;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class SimpleCTBehaviour extends ConnectedTextureBehaviour.Base {
    protected CTSpriteShiftEntry shift;

    public SimpleCTBehaviour(CTSpriteShiftEntry shift) { this.shift = shift; }

    public CTSpriteShiftEntry getShift(BlockState state, Direction direction, TextureAtlasSprite sprite) { return shift; }
}
