// Stand-in for Create's PackagePortMenu (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.packagePort;

import com.simibubi.create.foundation.gui.menu.MenuBase;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

public class PackagePortMenu extends MenuBase<PackagePortBlockEntity> {
    public PackagePortMenu(MenuType<?> type, int id, Inventory inv, FriendlyByteBuf extraData) {
        super(type, id, inv, extraData);
        opened();
    }

    public PackagePortMenu(MenuType<?> type, int id, Inventory inv, PackagePortBlockEntity be) {
        super(type, id, inv, be);
        opened();
    }

    private void opened() { if (contentHolder != null) contentHolder.openTracker.openCount++; }

    protected PackagePortBlockEntity createOnClient(FriendlyByteBuf extraData) {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ != null && mc.f_91073_.m_7702_(extraData.m_130135_()) instanceof PackagePortBlockEntity port ? port : null;
    }

    protected void initAndReadInventory(PackagePortBlockEntity contentHolder) {}

    // Two rows of nine port slots, then the player's inventory.
    protected void addSlots() {
        int x = 27, y = 9;
        for (int row = 0; row < 2; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new SlotItemHandler(contentHolder.inventory, row * 9 + col, x + col * 18, y + row * 18));
        addPlayerSlots(38, 108);
    }

    protected void saveData(PackagePortBlockEntity contentHolder) {}

    public void m_6877_(Player player) {
        super.m_6877_(player);
        if (contentHolder != null && contentHolder.openTracker.openCount > 0) contentHolder.openTracker.openCount--;
    }

    public boolean m_6875_(Player player) {
        return contentHolder != null && contentHolder.m_58904_() != null && contentHolder.m_58904_().m_7702_(contentHolder.m_58899_()) == contentHolder;
    }

    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        int firstPlayer = 0;
        while (firstPlayer < f_38839_.size() && f_38839_.get(firstPlayer) instanceof SlotItemHandler) firstPlayer++;
        int end = Math.min(f_38839_.size(), firstPlayer + 36);
        ItemStack stack = slot.m_7993_();
        ItemStack result = stack.m_41777_();
        boolean moved = index < firstPlayer || index >= end ? m_38903_(stack, firstPlayer, end, true) : m_38903_(stack, 0, firstPlayer, false);
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_);
        else slot.m_6654_();
        return result;
    }
}
