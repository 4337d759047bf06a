// Stand-in for JEI's IRecipeSlotsView (not served by a registry): only the members this mod calls.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
