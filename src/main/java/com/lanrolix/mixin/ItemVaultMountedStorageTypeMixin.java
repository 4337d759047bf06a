package com.lanrolix.mixin;

import com.lanrolix.block.vault.LanrolixVaultBlockEntity;
import com.simibubi.create.api.contraption.storage.item.WrapperMountedItemStorage;
import com.simibubi.create.content.logistics.vault.ItemVaultMountedStorage;
import com.simibubi.create.content.logistics.vault.ItemVaultMountedStorageType;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Builds the contraption storage for Lanrolix vaults from their own inventory before the stock
 * mount runs.
 */
@Mixin(value = ItemVaultMountedStorageType.class, remap = false)
public class ItemVaultMountedStorageTypeMixin {

    /**
     * Intercepts the mount creation phase.
     * For Lanrolix vaults the ItemVaultMountedStorage is built from a copy
     * of the vault's own inventory.
     */
    @Inject(
            method = "mount",
            at = @At("HEAD"),
            cancellable = true
    )
    private void lanrolix$mountLanrolixVault(
            Level level,
            BlockState state,
            BlockPos pos,
            BlockEntity be,
            CallbackInfoReturnable<ItemVaultMountedStorage> cir
    ) {
        // Any other block entity keeps the original mount path.
        if (!(be instanceof LanrolixVaultBlockEntity vault)) return;

        // Mounting works on a copy, so changes while mounted do not reach the block inventory
        // until unmount writes them back.
        ItemStackHandler copy = WrapperMountedItemStorage.copyToItemStackHandler(vault.getInventoryOfBlock());

        // Setting the return value cancels the original mount.
        cir.setReturnValue(ItemVaultMountedStorage.fromLegacy(copy.serializeNBT()));
    }
}
