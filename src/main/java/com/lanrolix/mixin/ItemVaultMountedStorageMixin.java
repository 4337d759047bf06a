/*
 * Runs at the head of unmount and handles only LanrolixVaultBlockEntity targets, writing the
 * mounted items back slot by slot into the vault's own handler and then cancelling, so the stock
 * unmount never sees these vaults; any other block entity falls through to the stock code.
 */
package com.lanrolix.mixin;

import com.lanrolix.block.vault.LanrolixVaultBlockEntity;
import com.simibubi.create.content.logistics.vault.ItemVaultMountedStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When a contraption disassembles onto a Lanrolix vault, its items are written back here instead
 * of through the stock unmount.
 */
@Mixin(value = ItemVaultMountedStorage.class, remap = false)
public class ItemVaultMountedStorageMixin {

    @Inject(
            method = "unmount",
            at = @At("HEAD"),
            cancellable = true
    )
    private void lanrolix$unmountLanrolixVault(
            Level level,
            BlockState state,
            BlockPos pos,
            BlockEntity be,
            CallbackInfo ci
    ) {
        if (!(be instanceof LanrolixVaultBlockEntity vault)) return;

        ItemVaultMountedStorage self = (ItemVaultMountedStorage)(Object)this;
        ItemStackHandler vaultInv = vault.getInventoryOfBlock();

        // The copy is bounded by the smaller slot count; for example, with 20 mounted slots and 16
        // vault slots, slots 16 to 19 are not written.
        int slots = Math.min(self.getSlots(), vaultInv.getSlots());

        for (int i = 0; i < slots; i++) {
            // Each write overwrites the vault slot, empty stacks included, so the copied slots end
            // up matching the mounted storage.
            vaultInv.setStackInSlot(i, self.getStackInSlot(i));
        }

        // Prevent original unmount logic
        ci.cancel();
    }
}
