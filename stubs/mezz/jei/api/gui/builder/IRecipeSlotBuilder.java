// Stand-in for JEI's IRecipeSlotBuilder (not served by a registry): only the members this mod calls.
package mezz.jei.api.gui.builder;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder setBackground(IDrawable background, int xOffset, int yOffset);
    IRecipeSlotBuilder addItemStack(ItemStack itemStack);
}
