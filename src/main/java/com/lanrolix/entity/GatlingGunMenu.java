package com.lanrolix.entity;

import com.lanrolix.content.AllItems;
import com.lanrolix.content.AllMenuTypes;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The gun's ammo menu: one row of nine cartridge slots over the player inventory, laid out for
 * GatlingGunScreen's 176x133 panel.
 */
public class GatlingGunMenu extends AbstractContainerMenu {

    private static final int AMMO_SLOTS = 9;

    @Nullable
    private final GatlingGunEntity gun;
    private final SimpleContainer ammo;

    public GatlingGunMenu(int windowId, Inventory playerInv, @Nullable GatlingGunEntity gun) {
        super(AllMenuTypes.GATLING_GUN_MENU.get(), windowId);
        this.gun = gun;
        // The client's copy of the gun holds no ammo; its slots are filled by the menu sync.
        this.ammo = gun != null ? gun.getAmmoInventory() : new SimpleContainer(AMMO_SLOTS);

        // Menu slots 0..8 form the ammo row at y 20, 18 pixels apart, so slot 8 sits at x = 8 + 8
        // * 18 = 152.
        for (int i = 0; i < AMMO_SLOTS; i++) {
            this.m_38897_(new AmmoSlot(ammo, i, 8 + i * 18, 20));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory slots 9..35 become menu slots 9..35.
                this.m_38897_(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 51 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar slots 0..8 become menu slots 36..44, laid out along y 109.
            this.m_38897_(new Slot(playerInv, col, 8 + col * 18, 109));
        }
    }

    /**
     * Client-side constructor: the open-screen buffer holds the gun's entity id.
     */
    public GatlingGunMenu(int windowId, Inventory playerInv, FriendlyByteBuf buf) {
        // If the id is unknown or names another entity, gun is null. The menu then gets an empty
        // container, and m_6875_ reports false for a null gun.
        this(windowId, playerInv,
                playerInv.f_35978_.m_9236_().m_6815_(buf.m_130242_()) instanceof GatlingGunEntity g ? g : null);
    }

    @Override
    public @Nonnull ItemStack m_7648_(@Nonnull Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);

        if (slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            result = stack.m_41777_();

            // Ammo slots come first; anything else moves into them only if it is a cartridge.
            if (index < AMMO_SLOTS) {
                // Ammo goes into the player slots from the end, so the hotbar fills first.
                if (!this.m_38903_(stack, AMMO_SLOTS, this.f_38839_.size(), true)) {
                    return ItemStack.f_41583_;
                }
            } else if (!stack.m_150930_(AllItems.BRONZE_CARTRIDGE.get())
                    || !this.m_38903_(stack, 0, AMMO_SLOTS, false)) {
                return ItemStack.f_41583_;
            }

            // An emptied stack clears the slot. Otherwise the slot is marked changed.
            if (stack.m_41619_()) {
                slot.m_269060_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }
        return result;
    }

    @Override
    public boolean m_6875_(@Nonnull Player player) {
        // Closes once the gun is gone or the player is more than 8 blocks away.
        return gun != null && gun.m_6084_() && player.m_20280_(gun) <= 64.0;
    }

    private static class AmmoSlot extends Slot {
        public AmmoSlot(SimpleContainer container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_5857_(@Nonnull ItemStack stack) {
            // Also refuses any item other than a cartridge placed by hand.
            return stack.m_150930_(AllItems.BRONZE_CARTRIDGE.get());
        }
    }
}
