// Stand-in for Create's PackagePortAutomationInventoryWrapper (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.packagePort;

import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.foundation.item.SmartInventory;
import net.minecraft.world.item.ItemStack;

// What pipes and funnels see: only packages go in, and only packages not addressed to this port come out.
public class PackagePortAutomationInventoryWrapper {
    private final SmartInventory inventory;
    private final PackagePortBlockEntity ppbe;

    public PackagePortAutomationInventoryWrapper(SmartInventory inventory, PackagePortBlockEntity ppbe) {
        this.inventory = inventory;
        this.ppbe = ppbe;
    }

    public int getSlots() { return inventory.getSlots(); }

    public ItemStack getStackInSlot(int slot) { return inventory.getStackInSlot(slot); }

    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_() || !PackageItem.isPackage(stack) || !inventory.getStackInSlot(slot).m_41619_()) return stack;
        if (!simulate) {
            ItemStack one = stack.m_41777_();
            one.m_41764_(1);
            inventory.setStackInSlot(slot, one);
        }
        ItemStack rest = stack.m_41777_();
        rest.m_41774_(1);
        return rest;
    }

    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack stack = inventory.getStackInSlot(slot);
        if (amount <= 0 || stack.m_41619_() || ppbe.matchesFilter(stack)) return ItemStack.f_41583_;
        ItemStack out = stack.m_41777_();
        out.m_41764_(Math.min(amount, stack.m_41613_()));
        if (!simulate) {
            ItemStack left = stack.m_41777_();
            left.m_41774_(out.m_41613_());
            inventory.setStackInSlot(slot, left.m_41619_() ? ItemStack.f_41583_ : left);
        }
        return out;
    }

    public int getSlotLimit(int slot) { return 1; }

    public boolean isItemValid(int slot, ItemStack stack) { return PackageItem.isPackage(stack); }
}
