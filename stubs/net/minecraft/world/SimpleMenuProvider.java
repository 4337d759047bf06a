// Stand-in for Minecraft's SimpleMenuProvider (not served by a registry): only the members this mod calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

public final class SimpleMenuProvider implements MenuProvider {
    private final MenuConstructor menu;
    private final Component title;
    public SimpleMenuProvider(MenuConstructor menu, Component title) { this.menu = menu; this.title = title; }
    public Component m_5446_() { return title; }
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) { return menu.m_7208_(id, inv, player); }
}
