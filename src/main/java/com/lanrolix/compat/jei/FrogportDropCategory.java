/*
 * Defines a reusable JEI page type that shows a frogport block with its attached models and the
 * item it drops from dialogue. Each instance is built with its own recipe type, block, icon item,
 * title key and partial models, so one class serves several frogport variants. setRecipe puts the
 * entry's result into a single output slot. draw renders the block state and every part with
 * identical transforms so they line up, then adds a centered label. getRegistryName prefixes the
 * result item's path with the type's path.
 */
package com.lanrolix.compat.jei;

import com.simibubi.create.foundation.gui.AllGuiTextures;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.createmod.catnip.gui.element.GuiGameElement;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** JEI category showing a frogport block and its dialogue drop result. Icon is the result. */
public class FrogportDropCategory implements IRecipeCategory<FrogportDropEntry> {

    private static final int WIDTH  = 160;
    private static final int HEIGHT = 80;

    // Model rotation, scale and position in the category
    private static final double ROT_X = 12.5, ROT_Y = 202.5;
    private static final int    SCALE = 30;
    /**
     * Pixel position in the page where the block and every part are rendered. It sits to the left
     * of the arrow at x 60.
     */
    private static final int    MODEL_X = 24, MODEL_Y = 38;

    /**
     * Held per instance instead of as a constant, because each frogport variant registers this
     * class under its own type.
     */
    private final RecipeType<FrogportDropEntry> type;
    private final IDrawable icon;
    private final Component title;
    /**
     * draw renders this block, not the entry's own sourceBlock, so every page of a category shows
     * the same block.
     */
    private final Block sourceBlock;
    /**
     * The varargs array is kept as passed. An empty array renders only the block.
     */
    private final PartialModel[] parts;

    public FrogportDropCategory(IGuiHelper guiHelper, RecipeType<FrogportDropEntry> type,
                                 Block sourceBlock, ItemStack outputItem, String titleKey,
                                 PartialModel... parts) {
        this.type        = type;
        this.sourceBlock = sourceBlock;
        // The icon is the dropped item, not the frogport block.
        this.icon        = guiHelper.createDrawableIngredient(VanillaTypes.ITEM_STACK, outputItem);
        this.title       = Component.m_237115_(titleKey);
        this.parts       = parts;
    }

    @Override public RecipeType<FrogportDropEntry> getRecipeType() { return type; }
    @Override public Component getTitle() { return title; }
    @Override public int  getWidth()  { return WIDTH; }
    @Override public int  getHeight() { return HEIGHT; }
    @Nullable @Override public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, FrogportDropEntry recipe, IFocusGroup focuses) {
        // The entry's result is added without an empty check, unlike the brass chest category.
        builder.addSlot(RecipeIngredientRole.OUTPUT, 105, 29)
               .setBackground(asSlotDrawable(), -1, -1)
               .addItemStack(recipe.result());
    }

    @Override
    public void draw(FrogportDropEntry recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics gfx,
                     double mouseX, double mouseY) {
        Font font = Minecraft.m_91087_().f_91062_;

        // Shadow + arrow
        AllGuiTextures.JEI_SHADOW.render(gfx, 12, 52);
        AllGuiTextures.JEI_ARROW.render(gfx, 60, 32);

        // 3D frogport model: the block plus its partial models
        BlockState state = sourceBlock.m_49966_();
        GuiGameElement.of(state)
            .rotateBlock(ROT_X, ROT_Y, 0)
            .scale(SCALE)
            .atLocal(0, 0.65, 0)
            .render(gfx, MODEL_X, MODEL_Y);
        for (PartialModel part : parts) {
            // Each part repeats the block's rotation, scale and 0.65 local lift. If any of these
            // values differ, the parts drift away from the block.
            GuiGameElement.of(part)
                .rotateBlock(ROT_X, ROT_Y, 0)
                .scale(SCALE)
                .atLocal(0, 0.65, 0)
                .render(gfx, MODEL_X, MODEL_Y);
        }

        // Label below model
        Component label = Component.m_237115_("jei.lanrolix.obtained_dialogues");
        int labelWidth  = font.m_92852_(label);
        // Centered on the page middle: WIDTH / 2 is 80, so a 50 pixel label starts at x 55.
        gfx.m_280614_(font, label, WIDTH / 2 - labelWidth / 2, 66, 0x888888, false);
    }

    private static IDrawable asSlotDrawable() {
        return new IDrawable() {
            @Override public int getWidth()  { return AllGuiTextures.JEI_SLOT.getWidth(); }
            @Override public int getHeight() { return AllGuiTextures.JEI_SLOT.getHeight(); }
            @Override public void draw(GuiGraphics gfx, int xOffset, int yOffset) {
                AllGuiTextures.JEI_SLOT.render(gfx, xOffset, yOffset);
            }
        };
    }

    /**
     * The name joins the category type's path with the result item's path, e.g.
     * lanrolix:maestro_drop/<item path>; the item's namespace is dropped, so two results with
     * the same path would clash.
     */
    @Override
    @Nullable
    public ResourceLocation getRegistryName(FrogportDropEntry recipe) {
        // The category's own type supplies the first path segment, so the maestro and devil
        // categories give the same item different names.
        return new ResourceLocation("lanrolix",
                "" + type.getUid().m_135815_() + "/" +
                BuiltInRegistries.f_257033_.m_7981_(recipe.result().m_41720_()).m_135815_());
    }
}
