// Stand-in for JEI's RecipeIngredientRole (not served by a registry): only the members this mod calls.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole { INPUT, OUTPUT, CATALYST, RENDER_ONLY }
