package com.lanrolix.block.vault;

import com.lanrolix.client.AllSpriteShifts;
import com.simibubi.create.content.logistics.vault.ItemVaultBlock;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import com.simibubi.create.foundation.block.connected.ConnectedTextureBehaviour;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Connected textures of the vault: the faces across its axis show the front, the top and bottom
 * faces their own sprites, the rest the side, each in its medium or large form.
 */
public class LanrolixVaultCTBehaviour extends ConnectedTextureBehaviour.Base {

    @Override
    public CTSpriteShiftEntry getShift(BlockState state, Direction direction, @Nullable TextureAtlasSprite sprite) {
        // The front faces are the two that lie along this axis. The other faces are told apart
        // below.
        Direction.Axis vaultAxis = state.m_61143_(ItemVaultBlock.HORIZONTAL_AXIS);
        // Each face has a pair of shifts: the first for medium vaults, the second for large ones.
        boolean medium = !state.m_61143_(ItemVaultBlock.LARGE);
        // This check comes first, so a face along the axis is a front face whichever other rule
        // would also fit.
        if (direction.m_122434_() == vaultAxis) return AllSpriteShifts.LANROLIX_VAULT_FRONT.get(medium);
        if (direction == Direction.UP) return AllSpriteShifts.LANROLIX_VAULT_TOP.get(medium);
        if (direction == Direction.DOWN) return AllSpriteShifts.LANROLIX_VAULT_BOTTOM.get(medium);
        // What is left are the two faces across the axis that are neither up nor down.
        return AllSpriteShifts.LANROLIX_VAULT_SIDE.get(medium);
    }
}
