package com.lanrolix.mixin;

import com.lanrolix.block.frogport.LanrolixFrogportBlockEntity;
import com.lanrolix.block.frogport.MaestroFrogportBlockEntity;
import com.simibubi.create.content.logistics.packagePort.PackagePortBlockEntity;
import com.simibubi.create.content.logistics.packagePort.PackagePortMenu;
import com.simibubi.create.foundation.gui.menu.MenuBase;
import com.simibubi.create.foundation.item.SmartInventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.items.SlotItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adjusts the package port menu layout for the Lanrolix, Maestro and double frogport variants.
 */
@Mixin(value = PackagePortMenu.class, remap = false)
public abstract class PackagePortMenuMixin extends MenuBase<PackagePortBlockEntity> {

    protected PackagePortMenuMixin(MenuType<?> type, int id, Inventory inv, FriendlyByteBuf extraData) {
        super((MenuType<? extends MenuBase<PackagePortBlockEntity>>) type, id, inv, extraData);
    }

    // -----------------------------------------------------
    // 1. ADD EXTRA ROW (Lanrolix Port)
    // -----------------------------------------------------
    @Inject(method = "addSlots", at = @At("TAIL"))
    private void lanrolix$addExtraRow(CallbackInfo ci) {
        // Safe cast: We check the type hierarchy
        if (!(this.contentHolder instanceof LanrolixFrogportBlockEntity)) return;

        // The extra row uses inventory slots 18 to 26, so this inventory must have at least 27
        // slots.
        SmartInventory inventory = contentHolder.inventory;
        int x = 27; // Start X
        int y = 9;  // Start Y

        for (int col = 0; col < 9; col++) {
            // Placed 36 pixels below the start, one row after the two stock rows at 18-pixel
            // spacing.
            this.m_38897_(new SlotItemHandler(inventory, 18 + col, x + col * 18, y + 36));
        }
    }

    // -----------------------------------------------------
    // 2. FILTER SLOTS (Maestro)
    // -----------------------------------------------------
    @Redirect(
            method = "addSlots",
            at = @At(value = "INVOKE", target = "Lcom/simibubi/create/content/logistics/packagePort/PackagePortMenu;addSlot(Lnet/minecraft/world/inventory/Slot;)Lnet/minecraft/world/inventory/Slot;", remap = true),
            remap = false
    )
    private Slot lanrolix$filterInvalidSlots(PackagePortMenu self, Slot slot) {
        // If we are in a Maestro Frogport
        if (this.contentHolder instanceof MaestroFrogportBlockEntity) {

            // If we are trying to add a slot from index 9 onwards
            if (slot instanceof SlotItemHandler sih && sih.getSlotIndex() >= 9) {
                // Create a dead slot to prevent rendering but keep index logic sane
                slot = new SlotItemHandler(
                        contentHolder.inventory,
                        sih.getSlotIndex() % 9, // Map back to local index
                        -9999, -9999
                );
            }
        }
        // Every slot is still added, even remapped ones, so slot counts and indices line up with
        // the stock layout.
        return this.m_38897_(slot);
    }

    // -----------------------------------------------------
    // 3. FIX PLAYER INV POSITION
    // -----------------------------------------------------
    @Redirect(
            method = "addSlots",
            at = @At(value = "INVOKE", target = "Lcom/simibubi/create/content/logistics/packagePort/PackagePortMenu;addPlayerSlots(II)V")
    )
    private void lanrolix$shiftPlayerInventory(PackagePortMenu self, int x, int y) {
        // Moving the player grid down by one row makes room for the added row; for Maestro it
        // moves up by one row because only one row remains visible.
        if (this.contentHolder instanceof LanrolixFrogportBlockEntity) {
            this.addPlayerSlots(x, y + 18);
        } else if (this.contentHolder instanceof MaestroFrogportBlockEntity) {
            this.addPlayerSlots(x, y - 18);
        } else {
            this.addPlayerSlots(x, y);
        }
    }
}
