// Stand-in for Minecraft's CreativeModeInventoryScreen (not served by a registry): only the members this mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    private static CreativeModeTab f_98507_;

    public CreativeModeInventoryScreen(Player player) {
        super(new ItemPickerMenu(), player.m_150109_(), Component.m_237119_());
        this.f_97727_ = 136;
        this.f_97726_ = 195;
    }

    // Shows a tab: its items fill the picker, scrolled to the top.
    public void selectTab(CreativeModeTab tab) {
        f_98507_ = tab;
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        f_97732_.f_98639_.clear();
        f_97732_.f_98639_.addAll(tab.m_260957_());
        f_97732_.m_98642_(0.0F);
    }

    @Override protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {}

    @Override protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // The title shows for every tab in this stub, in a fixed color, while Minecraft skips tabs
        // that hide their title.
        if (f_98507_ != null) graphics.m_280614_(f_96547_, f_98507_.m_40786_(), 8, 6, 0x404040, false);
    }

    public static class ItemPickerMenu extends AbstractContainerMenu {
        public final NonNullList<ItemStack> f_98639_ = NonNullList.m_122779_();
        // First visible row of the 9-wide, 5-high grid.
        public int firstRow;

        public ItemPickerMenu() { super(null, 0); }

        public void m_98642_(float scroll) {
            int hiddenRows = Math.max(0, (f_98639_.size() + 8) / 9 - 5);
            firstRow = Math.max(0, Math.min(hiddenRows, (int) (scroll * hiddenRows + 0.5F)));
        }
    }
}
