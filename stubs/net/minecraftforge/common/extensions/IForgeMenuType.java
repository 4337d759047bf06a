// Stand-in for Forge's IForgeMenuType (not served by a registry): only the members this mod calls.
package net.minecraftforge.common.extensions;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;

public interface IForgeMenuType<T> {
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) { return new WithData<>(factory); }

    // the client side builds its menu from the extra data the server wrote in NetworkHooks.openScreen
    T create(int windowId, Inventory playerInv, FriendlyByteBuf extraData);

    final class WithData<T extends AbstractContainerMenu> extends MenuType<T> implements IForgeMenuType<T> {
        private final IContainerFactory<T> factory;
        WithData(IContainerFactory<T> factory) { super(factory); this.factory = factory; }
        @Override public T create(int windowId, Inventory playerInv, FriendlyByteBuf extraData) { return factory.create(windowId, playerInv, extraData); }
    }
}
