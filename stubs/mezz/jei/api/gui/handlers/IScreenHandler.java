// Stand-in for JEI's IScreenHandler (not served by a registry): only the members this mod calls.
package mezz.jei.api.gui.handlers;

import net.minecraft.client.gui.screens.Screen;

public interface IScreenHandler<T extends Screen> {
    IGuiProperties apply(T guiScreen);
}
