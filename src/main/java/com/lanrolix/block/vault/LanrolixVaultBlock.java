/*
 * A vault block that differs from Create's ItemVaultBlock only in its block entity class and
 * registered type, both pointing at LanrolixVaultBlockEntity.
 */
package com.lanrolix.block.vault;

import com.lanrolix.content.AllBlockEntityTypes;
import com.simibubi.create.content.logistics.vault.ItemVaultBlock;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A Create item vault of its own kind: placed vaults join into one multi-block with one inventory.
 */
public class LanrolixVaultBlock extends ItemVaultBlock {

    public LanrolixVaultBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public Class<ItemVaultBlockEntity> getBlockEntityClass() {
        // The cast goes through Class<?> because Java rejects a direct cast from a subclass's
        // Class to Class<ItemVaultBlockEntity>.
        return (Class<ItemVaultBlockEntity>) (Class<?>) LanrolixVaultBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends ItemVaultBlockEntity> getBlockEntityType() {
        return AllBlockEntityTypes.LANROLIX_VAULT.get();
    }
}
