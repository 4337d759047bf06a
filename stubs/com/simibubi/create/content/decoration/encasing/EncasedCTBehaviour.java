// Stand-in for Create's EncasedCTBehaviour (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.decoration.encasing;

import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import com.simibubi.create.foundation.block.connected.ConnectedTextureBehaviour;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class EncasedCTBehaviour extends ConnectedTextureBehaviour.Base {
    private final CTSpriteShiftEntry shift;

    public EncasedCTBehaviour(CTSpriteShiftEntry shift) { this.shift = shift; }

    public CTSpriteShiftEntry getShift(BlockState state, Direction direction, TextureAtlasSprite sprite) { return shift; }
}
