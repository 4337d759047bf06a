// Stand-in for JEI's JeiStarter (not served by a registry): calls each @JeiPlugin and keeps what it registers.
package mezz.jei.library.startup;

import java.util.*;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.handlers.IScreenHandler;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.*;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.item.ItemStack;

public class JeiStarter implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration, IGuiHandlerRegistration {
    public final List<IRecipeCategory<?>> categories = new ArrayList<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    public final Map<Class<?>, Object> guiHandlers = new LinkedHashMap<>();

    // The load order JEI uses: categories, recipes, catalysts, then GUI handlers.
    public void start(List<IModPlugin> plugins) {
        plugins.forEach(p -> p.registerCategories(this));
        plugins.forEach(p -> p.registerRecipes(this));
        plugins.forEach(p -> p.registerRecipeCatalysts(this));
        plugins.forEach(p -> p.registerGuiHandlers(this));
    }

    // One recipe page as JEI shows it: the category lays out its slots, then draws the page; returns each slot's ingredients.
    public <T> List<List<ItemStack>> page(IRecipeCategory<T> category, T recipe, GuiGraphics graphics) {
        List<List<ItemStack>> slots = new ArrayList<>();
        category.setRecipe((role, x, y) -> {
            List<ItemStack> slot = new ArrayList<>();
            slots.add(slot);
            return new mezz.jei.api.gui.builder.IRecipeSlotBuilder() {
                // The background and its offsets are ignored, so nothing is drawn behind the slot,
                // whereas JEI draws the given background there.
                public mezz.jei.api.gui.builder.IRecipeSlotBuilder setBackground(IDrawable background, int dx, int dy) { return this; }
                public mezz.jei.api.gui.builder.IRecipeSlotBuilder addItemStack(ItemStack stack) { slot.add(stack); return this; }
            };
        }, recipe, new mezz.jei.api.recipe.IFocusGroup() {});
        category.draw(recipe, new mezz.jei.api.gui.ingredient.IRecipeSlotsView() {}, graphics, 0, 0);
        return slots;
    }

    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) { categories.addAll(List.of(recipeCategories)); }

    public mezz.jei.api.helpers.IJeiHelpers getJeiHelpers() { return () -> new IGuiHelper() {
        public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) {
            // Has JEI's 16 by 16 size, but draw paints nothing, whereas the drawable JEI returns
            // renders the ingredient.
            return new IDrawable() {
                public int getWidth() { return 16; }
                public int getHeight() { return 16; }
                public void draw(GuiGraphics g, int x, int y) {}
            };
        }
    }; }

    public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
        if (categories.stream().noneMatch(c -> c.getRecipeType() == recipeType)) throw new IllegalStateException("No category for " + recipeType.getUid());
        recipes.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(list);
    }

    public void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> t : recipeTypes) catalysts.computeIfAbsent(t, k -> new ArrayList<>()).add(ingredient);
    }

    public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass, IGuiContainerHandler<T> guiHandler) { guiHandlers.put(guiClass, guiHandler); }

    public <T extends Screen> void addGuiScreenHandler(Class<T> guiClass, IScreenHandler<T> handler) { guiHandlers.put(guiClass, handler); }
}
