// Stand-in for JEI's IFocusGroup (not served by a registry): only the members this mod calls.
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
