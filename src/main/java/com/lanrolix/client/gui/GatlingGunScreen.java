/*
 * Shows the gatling gun menu by drawing one 176x133 background texture centered on screen. The
 * superclass then draws slots and labels over it, and tooltips come last.
 */
package com.lanrolix.client.gui;

import com.lanrolix.entity.GatlingGunMenu;

import javax.annotation.Nonnull;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class GatlingGunScreen extends AbstractContainerScreen<GatlingGunMenu> {

    private static final ResourceLocation TEXTURE =
        new ResourceLocation("lanrolix", "textures/gui/gatling_gun_gui.png");

    public GatlingGunScreen(GatlingGunMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.f_97726_ = 176; // width
        this.f_97727_ = 133; // height
        // Recompute the inventory label position for the new height
        this.f_97731_ = f_97727_ - 94; // 39
    }

    @Override
    protected void m_7286_(@Nonnull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Centres the panel; for example, on a 480-wide screen x = (480 - 176) / 2 = 152.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        graphics.m_280218_(TEXTURE, x, y, 0, 0, this.f_97726_, this.f_97727_);
    }

    @Override
    public void m_88315_(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Tooltips are drawn after the superclass, so they appear over the slots.
        this.m_280072_(graphics, mouseX, mouseY);
    }
}
