package com.lanrolix.client.gui;

import com.lanrolix.item.BoxBagMenu;

import javax.annotation.Nonnull;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Client-side screen for the Box Bag GUI.  Selects the background texture from the
 * total number of pet and giant slots:
 *
 * <table>
 *   <tr><th>Total slots</th><th>GUI Background</th></tr>
 *   <tr><td>0–2 total</td><td>lanrolix:textures/gui/box_bag_gui.png</td></tr>
 *   <tr><td>3 total </td><td>lanrolix:textures/gui/brass_box_bag_gui.png</td></tr>
 *   <tr><td>4–5 total</td><td>lanrolix:textures/gui/bronze_box_bag_gui.png</td></tr>
 *   <tr><td>6–8 total</td><td>lanrolix:textures/gui/lanrolix_box_bag_gui.png</td></tr>
 *   <tr><td>9–11 total</td><td>lanrolix:textures/gui/professional_box_bag_gui.png</td></tr>
 *   <tr><td>12+ total</td><td>lanrolix:textures/gui/perfect_box_bag_gui.png</td></tr>
 * </table>
 *
 * The screen is centred horizontally and vertically on the GUI.
 */
public class BoxBagScreen extends AbstractContainerScreen<BoxBagMenu> {

    /** Resolved once in the constructor based on the menu's slot counts. */
    private final ResourceLocation texture;

    public BoxBagScreen(BoxBagMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.f_97726_ = 176;
        // The height comes from the menu, so the texture must match the menu's layout.
        this.f_97727_ = menu.getGuiHeight();
        this.f_97728_ = 6;
        this.f_97729_ = 5;
        // The inventory label sits 13 pixels above the player inventory slots.
        this.f_97731_ = menu.getPlayerInvY()-13;

        this.texture = selectTexture(menu.getPetSlots(), menu.getGiantSlots());
    }

    // ── Texture selection ────────────────────────────────────────────────────

    private static ResourceLocation selectTexture(int petSlots, int giantSlots) {
        // For example, 4 pet slots plus 1 giant slot gives 5, which selects bronze. Any total of 2
        // or less, including 0, selects the basic texture.
        int total = petSlots + giantSlots;
        String name;
        if (total <= 2) {
            name = "box_bag_gui";
        } else if (total <= 3) {
            name = "brass_box_bag_gui";
        } else if (total <= 5) {
            name = "bronze_box_bag_gui";
        } else if (total <= 8) {
            name = "lanrolix_box_bag_gui";
        } else if (total <= 11) {
            name = "professional_box_bag_gui";
        } else {
            name = "perfect_box_bag_gui";
        }
        return new ResourceLocation("lanrolix",
                "textures/gui/" + name + ".png");
    }

    // ── Rendering ────────────────────────────────────────────────────────────

    @Override
    protected void m_7286_(@Nonnull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Integer division centres the GUI. An odd leftover pixel goes to the right and bottom.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // Single blit of the full GUI texture
        graphics.m_280218_(this.texture, x, y, 0, 0, this.f_97726_, this.f_97727_);
    }

    @Override
    public void m_88315_(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: the background first, then slots and items, then tooltips last so they
        // draw on top.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }
}
