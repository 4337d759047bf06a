package com.lanrolix.content;

import com.lanrolix.entity.GatlingGunMenu;
import com.lanrolix.item.BoxBagMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Menu types of the mod. The client factories rebuild each menu from the open-screen buffer, so
 * they must read exactly what the server side writes when it opens the screen.
 */
public class AllMenuTypes {

    /**
     * Every menu type is registered in the "lanrolix" namespace.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "lanrolix");

    // The buffer holds the gun's entity id (GatlingGunEntity writes it as a varint).
    public static final RegistryObject<MenuType<GatlingGunMenu>> GATLING_GUN_MENU = MENUS.register("gatling_gun_menu",
            () -> IForgeMenuType.create((windowId, inv, buf) -> new GatlingGunMenu(windowId, inv, buf)));

    /**
     * BoxBagItem writes three varints: the bag's inventory slot, then the pet and giant slot
     * counts. Arguments are evaluated left to right, so the reads keep that order.
     */
    public static final RegistryObject<MenuType<BoxBagMenu>> BOX_BAG_MENU = MENUS.register("box_bag_menu",
            () -> IForgeMenuType.create((windowId, inv, buf) ->
                    new BoxBagMenu(windowId, inv, buf.m_130242_(), buf.m_130242_(), buf.m_130242_())));

    /**
     * Call this once, with the mod event bus.
     */
    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
