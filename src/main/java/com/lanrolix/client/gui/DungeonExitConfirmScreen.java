/*
 * Shows a dungeon-exit confirmation with two centered buttons. The green one sends a confirm
 * packet to the server and closes the screen, and the red one only closes it. Title and
 * description lines are drawn above the buttons, and the game keeps running while the screen is
 * open.
 */
package com.lanrolix.client.gui;

import com.lanrolix.network.C2SDungeonExitConfirmPacket;
import com.lanrolix.network.LanrolixPackets;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class DungeonExitConfirmScreen extends Screen {

    public DungeonExitConfirmScreen() {
        super(Component.m_237115_("dungeon.lanrolix.exit_confirm_title"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;

        // Both buttons are 100 wide with a 10-pixel gap around the centre: this one spans
        // centerX-105 to centerX-5, the other centerX+5 to centerX+105.
        m_142416_(CreateStyledButton.green(
            centerX - 105, centerY + 10, 100, 20,
            Component.m_237115_("dungeon.lanrolix.exit_yes"),
            button -> {
                // The packet goes out before the screen closes, and no server reply is awaited.
                LanrolixPackets.INSTANCE.sendToServer(new C2SDungeonExitConfirmPacket());
                this.m_7379_(); // close GUI
            }
        ));

        m_142416_(CreateStyledButton.red(
            centerX + 5, centerY + 10, 100, 20,
            Component.m_237115_("dungeon.lanrolix.exit_no"),
            button -> this.m_7379_()
        ));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first, then the text, and the superclass draws the buttons last,
        // on top.
        this.m_280273_(graphics);

        // Draw text above buttons
        graphics.m_280653_(this.f_96547_,
            Component.m_237115_("dungeon.lanrolix.exit_confirm_title"),
            this.f_96543_ / 2, this.f_96544_ / 2 - 30, 0xFFFFFF);

        graphics.m_280653_(this.f_96547_,
            Component.m_237115_("dungeon.lanrolix.exit_confirm_desc"),
            this.f_96543_ / 2, this.f_96544_ / 2 - 10, 0xAAAAAA);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false; // don't pause the game
    }
}
