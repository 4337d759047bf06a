/*
 * Registers the mod's only creative mode tab and decides which entries it shows and in what order.
 * The tab supplier sets a translated title and an icon built from the lanrolix casing. It also
 * sets a lambda that adds entries from AllItems and AllBlocks. Nothing is built until
 * register(IEventBus) attaches TABS to the mod event bus and the registry fires.
 */
package com.lanrolix.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class AllCreativeTabs {
    /**
     * Registered through a DeferredRegister on the vanilla creative tab registry key, under the
     * "lanrolix" namespace.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "lanrolix");

    /**
     * The tab's title is a translation key, so the displayed name comes from the language files.
     * The icon is the lanrolix casing item.
     */
    public static final RegistryObject<CreativeModeTab> LANROLIX_TAB = TABS.register("lanrolix_tab",
            () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.lanrolix.main"))
                    .m_257737_(() -> new ItemStack(AllBlocks.LANROLIX_CASING.get()))
                    .m_257501_((parameters, output) -> {
                        // The lambda runs when the tab's contents are built, not at registration,
                        // so every get() here needs AllItems and AllBlocks already registered.
                        // Entries appear in the order of these calls, so moving a line moves that
                        // entry in the tab.
                        output.m_246326_(AllItems.LANROLIX_INGOT.get());
                        output.m_246326_(AllItems.LANROLIX_NUGGET.get());
                        output.m_246326_(AllItems.LANROLIX_SHEET.get());
                        output.m_246326_(AllItems.BRONZE_INGOT.get());
                        output.m_246326_(AllItems.BRONZE_NUGGET.get());
                        output.m_246326_(AllItems.BRONZE_SHEET.get());
                        // Blocks are handed to m_246326_ directly, alongside items. Each shows up
                        // as the item that AllBlocks registered under the same id.
                        output.m_246326_(AllBlocks.LANROLIX_BLOCK.get());
                        output.m_246326_(AllBlocks.BRONZE_BLOCK.get());
                        output.m_246326_(AllBlocks.LANROLIX_CASING.get());
                        output.m_246326_(AllBlocks.BRONZE_CASING.get());
                        output.m_246326_(AllItems.LANROLIX_WRENCH.get());
                        output.m_246326_(AllItems.LANROLIX_CARDBOARD_SWORD.get());
                        output.m_246326_(AllItems.VILLAGE_POTATO.get());
                        output.m_246326_(AllItems.LANROLIX_VILLAGE_POTATO.get());
                        // The train acceleration block and the vault sit between the tools and the
                        // frogports only because of where these lines are placed.
                        output.m_246326_(AllBlocks.TRAIN_ACCELERATION_BLOCK.get());
                        output.m_246326_(AllBlocks.LANROLIX_VAULT.get());
                        output.m_246326_(AllBlocks.LANROLIX_FROGPORT.get());
                        output.m_246326_(AllBlocks.DOUBLE_LANROLIX_FROGPORT.get());
                        output.m_246326_(AllBlocks.MAESTRO_FROGPORT.get());
                        // The devil frogport is listed here, while the coordinator frogport is
                        // not; its item comes only from the brass chest's bonus roll.
                        output.m_246326_(AllBlocks.DEVIL_FROGPORT.get());
                        output.m_246326_(AllItems.GATLING_GUN_ITEM.get());  // Add Gatling Gun
                        output.m_246326_(AllItems.BRONZE_CARTRIDGE.get());
                        output.m_246326_(AllItems.BRONZE_ERROR.get());
                        output.m_246326_(AllItems.INFERNAL_PACKAGE.get());
                        output.m_246326_(AllItems.ARISTOCRAT_PACKAGE.get());
                        output.m_246326_(AllItems.LANROLIX_PACKAGE.get());
                        output.m_246326_(AllItems.GIANT_LANROLIX_PACKAGE.get());
                        // The four warrior boxes are added one after another, in the order written
                        // here.
                        output.m_246326_(AllItems.WARRIOR_BOX_10X8.get());
                        output.m_246326_(AllItems.WARRIOR_BOX_10X12.get());
                        output.m_246326_(AllItems.WARRIOR_BOX_12X10.get());
                        output.m_246326_(AllItems.WARRIOR_BOX_12X12.get());
                        output.m_246326_(AllItems.PACKAGE_GUIDE.get());
                        output.m_246326_(AllItems.COMBAT_CALIBRATION_GUIDE.get());
                        output.m_246326_(AllItems.DEFENSE_GRIMOIRE.get());
                        output.m_246326_(AllItems.LIFE_GRIMOIRE.get());
                        // The six box bags follow in a row, ending with the perfect box bag.
                        output.m_246326_(AllItems.BOX_BAG.get());
                        output.m_246326_(AllItems.BRASS_BOX_BAG.get());
                        output.m_246326_(AllItems.BRONZE_BOX_BAG.get());
                        output.m_246326_(AllItems.LANROLIX_BOX_BAG.get());
                        output.m_246326_(AllItems.PROFESSIONAL_BOX_BAG.get());
                        output.m_246326_(AllItems.PERFECT_BOX_BAG.get());
                        // Dungeon System
                        output.m_246326_(AllBlocks.DUNGEON_GATE.get());
                        output.m_246326_(AllItems.DUNGEON_KEY.get());
                        // DUNGEON_EXIT_PORTAL from AllBlocks has no call in this list, so, like
                        // the coordinator frogport, it does not appear in the tab.
                        output.m_246326_(AllBlocks.BRASS_CHEST.get());
                        output.m_246326_(AllItems.BRASS_KEY.get());
                    })
                    .m_257652_());

    /**
     * Call this once with the mod event bus, like the other register methods. Until then
     * LANROLIX_TAB has no value.
     */
    public static void register(IEventBus eventBus) {
        // This only attaches the register; the tab supplier above runs later, when Forge fires the
        // creative tab registry.
        TABS.register(eventBus);
    }
}
