/*
 * Registers this mod's JEI content: one brass chest loot category and two frogport drop
 * categories, their entries, the blocks that act as catalysts, and screen handlers. Each category,
 * its entries and its catalyst are linked only by sharing a RecipeType, so the same constant must
 * be used in all three places. The two frogport types are declared here, not in their category
 * class, because that class serves both of them. The GUI handlers turn off JEI's overlay on three
 * config screens and reserve space beside the inventory while the box settings panel is open.
 */
package com.lanrolix.compat.jei;

import com.lanrolix.block.frogport.LanrolixPartialModels;
import com.lanrolix.client.gui.BoxSettingsPanelHandler;
import com.lanrolix.client.gui.CoordinatorScreen;
import com.lanrolix.client.gui.DevilAttackConfigScreen;
import com.lanrolix.client.gui.MaestroAttackConfigScreen;
import com.lanrolix.content.AllBlocks;
import com.lanrolix.content.AllItems;
import com.lanrolix.loot.BrassChestLootEntry;
import com.lanrolix.loot.BrassChestLootRegistry;

import java.util.List;
import java.util.stream.Collectors;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

@JeiPlugin
public class LanrolixJEIPlugin implements IModPlugin {

    private static final ResourceLocation PLUGIN_ID =
            new ResourceLocation("lanrolix", "jei_plugin");

    /**
     * The path maestro_drop also becomes the first segment of each entry's registry name in
     * FrogportDropCategory.
     */
    public static final RecipeType<FrogportDropEntry> MAESTRO_DROP_TYPE =
            RecipeType.create("lanrolix", "maestro_drop", FrogportDropEntry.class);

    public static final RecipeType<FrogportDropEntry> DEVIL_DROP_TYPE =
            RecipeType.create("lanrolix", "devil_drop", FrogportDropEntry.class);

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_ID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper guiHelper = registration.getJeiHelpers().getGuiHelper();
        registration.addRecipeCategories(new BrassChestLootCategory(guiHelper));
        // The two frogport categories differ only in type, block, icon item, title key and the
        // body and head parts they render.
        registration.addRecipeCategories(new FrogportDropCategory(
                guiHelper, MAESTRO_DROP_TYPE, AllBlocks.MAESTRO_FROGPORT.get(),
                new ItemStack(AllItems.ARISTOCRAT_PACKAGE.get()),
                "jei.lanrolix.maestro_drop",
                LanrolixPartialModels.MAESTRO_BODY, LanrolixPartialModels.MAESTRO_HEAD));
        registration.addRecipeCategories(new FrogportDropCategory(
                guiHelper, DEVIL_DROP_TYPE, AllBlocks.DEVIL_FROGPORT.get(),
                new ItemStack(AllItems.INFERNAL_PACKAGE.get()),
                "jei.lanrolix.devil_drop",
                LanrolixPartialModels.DEVIL_BODY, LanrolixPartialModels.DEVIL_HEAD));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Brass chest loot — skip entries whose item stack is empty
        List<BrassChestLootEntry> entries = BrassChestLootRegistry.getAllEntries().stream()
                .filter(e -> !e.createItemStack().m_41619_())
                .collect(Collectors.toList());
        registration.addRecipes(BrassChestLootCategory.TYPE, entries);

        // Frogport dialogue drops
        registration.addRecipes(MAESTRO_DROP_TYPE, List.of(
                new FrogportDropEntry(AllBlocks.MAESTRO_FROGPORT.get(),
                        new ItemStack(AllItems.ARISTOCRAT_PACKAGE.get()))));
        registration.addRecipes(DEVIL_DROP_TYPE, List.of(
                new FrogportDropEntry(AllBlocks.DEVIL_FROGPORT.get(),
                        new ItemStack(AllItems.INFERNAL_PACKAGE.get()))));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Each catalyst block lets the player open the matching category from that block.
        registration.addRecipeCatalyst(
                new ItemStack(AllBlocks.BRASS_CHEST.get()),
                BrassChestLootCategory.TYPE);
        registration.addRecipeCatalyst(
                new ItemStack(AllBlocks.MAESTRO_FROGPORT.get()), MAESTRO_DROP_TYPE);
        registration.addRecipeCatalyst(
                new ItemStack(AllBlocks.DEVIL_FROGPORT.get()), DEVIL_DROP_TYPE);
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // No GUI properties for these config screens, so JEI shows no overlay on them
        registration.addGuiScreenHandler(DevilAttackConfigScreen.class, screen -> null);
        registration.addGuiScreenHandler(MaestroAttackConfigScreen.class, screen -> null);
        registration.addGuiScreenHandler(CoordinatorScreen.class, screen -> null);

        // Keep panel-open exclusion zone on inventory screens so JEI yields space to the panel
        registration.addGuiContainerHandler(InventoryScreen.class, new BoxSettingsPanelJeiHandler<>());
        registration.addGuiContainerHandler(CreativeModeInventoryScreen.class, new BoxSettingsPanelJeiHandler<>());
    }

    /** Reserves the panel's bounding box on creative/survival inventory screens so JEI yields it. */
    private static class BoxSettingsPanelJeiHandler<T extends AbstractContainerScreen<?>>
            implements IGuiContainerHandler<T> {

        @Override
        public List<Rect2i> getGuiExtraAreas(T screen) {
            // While the panel is closed, no area is reserved and JEI uses its normal layout.
            if (!BoxSettingsPanelHandler.isOpen()) return List.of();
            // The reserved box starts at the inventory's right edge and top. For example, guiLeft
            // 100 and xSize 176 give x 276, so JEI avoids the box from x 276 to 466 and 210 pixels
            // down from the top.
            int invRight = screen.getGuiLeft() + screen.getXSize();
            int invTop   = screen.getGuiTop();
            int panelW   = 190;
            int panelH   = 210;
            return List.of(new Rect2i(invRight, invTop, panelW, panelH));
        }
    }
}
