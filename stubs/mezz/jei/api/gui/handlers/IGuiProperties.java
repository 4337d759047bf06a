// Stand-in for JEI's IGuiProperties (not served by a registry): only the members this mod calls.
package mezz.jei.api.gui.handlers;

public interface IGuiProperties {
}
