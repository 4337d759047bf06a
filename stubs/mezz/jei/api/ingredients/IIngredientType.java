// Stand-in for JEI's IIngredientType (not served by a registry): only the members this mod calls.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
