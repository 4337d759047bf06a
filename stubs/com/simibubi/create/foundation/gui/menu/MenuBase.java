// Stand-in for Create's MenuBase (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.gui.menu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;

public abstract class MenuBase<T> extends AbstractContainerMenu {
    public Inventory playerInventory;
    public T contentHolder;

    protected MenuBase(MenuType<?> type, int id, Inventory inv, FriendlyByteBuf extraData) {
        super(type, id);
        init(inv, createOnClient(extraData));
    }

    protected MenuBase(MenuType<?> type, int id, Inventory inv, T contentHolder) {
        super(type, id);
        init(inv, contentHolder);
    }

    protected void init(Inventory inv, T contentHolder) {
        this.playerInventory = inv;
        this.contentHolder = contentHolder;
        initAndReadInventory(contentHolder);
        addSlots();
    }

    protected abstract T createOnClient(FriendlyByteBuf extraData);

    protected abstract void initAndReadInventory(T contentHolder);

    protected abstract void addSlots();

    protected abstract void saveData(T contentHolder);

    protected Slot addSlot(Slot slot) { return m_38897_(slot); }

    // Three inventory rows at (x, y), then the hotbar 58 pixels lower.
    protected void addPlayerSlots(int x, int y) {
        for (int row = 0; row < 3; ++row)
            for (int col = 0; col < 9; ++col)
                addSlot(new Slot(playerInventory, col + row * 9 + 9, x + col * 18, y + row * 18));
        for (int col = 0; col < 9; ++col)
            addSlot(new Slot(playerInventory, col, x + col * 18, y + 58));
    }

    public void m_6877_(Player player) {
        super.m_6877_(player);
        saveData(contentHolder);
    }
}
