package com.lanrolix.block.vault;

import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps Create's vault behaviour (multi-block inventory, getInvId, getInventoryOfBlock) under the
 * mod's own block entity type.
 */
public class LanrolixVaultBlockEntity extends ItemVaultBlockEntity {

    /**
     * The type comes from the caller, so the mod's registered vault type is the one stored.
     */
    public LanrolixVaultBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
