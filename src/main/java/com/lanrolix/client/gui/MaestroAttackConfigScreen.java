/*
 * Edits a Maestro frogport's targeting on the client. The constructor copies the block entity's
 * monster flag, passive flag and player-name list; clicks and keys change only those copies.
 * Confirm sends them to the server in one packet and returns to the parent screen, while cancel or
 * key 256 returns without sending. All geometry is measured from a 180×200 panel centred in the
 * window. m_7856_, m_88315_ and m_6375_ repeat the same offsets, so a layout change must be made
 * in all three.
 */
package com.lanrolix.client.gui;

import com.lanrolix.block.frogport.MaestroFrogportBlockEntity;
import com.lanrolix.client.LanrolixGuiTextures;
import com.lanrolix.network.C2SMaestroTargetConfigPacket;
import com.lanrolix.network.LanrolixPackets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * The Maestro frogport's target screen, the twin of DevilAttackConfigScreen: monsters, passive mobs
 * and player names, sent with C2SMaestroTargetConfigPacket on confirm.
 */
public class MaestroAttackConfigScreen extends Screen {

    /**
     * The panel's left and top are recomputed from the window size at each use. For example, a
     * 480-wide window gives left = (480 - 180) / 2 = 150.
     */
    private static final int PANEL_WIDTH = 180;
    private static final int PANEL_HEIGHT = 200;
    private static final int NAME_ROW_HEIGHT = 14;
    /**
     * At most five names show at once, each row 14 high from top + 96, so the list ends at top +
     * 166, above the buttons at top + 174.
     */
    private static final int MAX_VISIBLE_NAMES = 5;

    private static final int COL_TEXT = 0xFFE0E0E0;
    private static final int COL_TEXT_DIM = 0xFF808080;
    private static final int COL_GREEN = 0xFF55FF55;
    private static final int COL_RED = 0xFFFF5555;

    private final BlockPos blockPos;
    private final Screen parentScreen;

    private boolean attackMonsters;
    private boolean attackPassive;
    private final List<String> targetPlayerNames;
    /**
     * Index of the first shown name, kept between 0 and size - 5 by the scroll handler.
     */
    private int scrollOffset = 0;

    private EditBox nameInput;
    private Button addNameButton;
    private Button confirmButton;
    private Button cancelButton;

    /**
     * The names go into a new ArrayList, so edits stay local until confirm, and cancel simply
     * drops them.
     */
    public MaestroAttackConfigScreen(MaestroFrogportBlockEntity blockEntity, Screen parent) {
        super(Component.m_237115_("gui.lanrolix.maestro_attack.title"));
        this.blockPos = blockEntity.m_58899_();
        this.parentScreen = parent;
        this.attackMonsters = blockEntity.isAttackMonsters();
        this.attackPassive = blockEntity.isAttackPassive();
        this.targetPlayerNames = new ArrayList<>(blockEntity.getTargetPlayerNames());
    }

    /**
     * Creates and adds every widget afresh. rebuildLayout clears the old widgets first and then
     * relies on this, so the fields always point at the live widgets.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;

        int inputY = top + 78;
        // The name box starts at left + 8 and is 138 wide, ending 4 short of the + button at left
        // + 150. That button is 22 wide and ends at the 8-pixel right margin.
        this.nameInput = new EditBox(this.f_96547_, left + 8, inputY, PANEL_WIDTH - 42, 14, Component.m_237113_(""));
        this.nameInput.m_94199_(64);
        this.nameInput.m_94182_(true);
        this.nameInput.m_94202_(0xFFFFFF);
        this.nameInput.m_94151_(s -> {});
        this.m_142416_(this.nameInput);

        this.addNameButton = Button.m_253074_(Component.m_237113_("+"), btn -> addName())
                .m_252987_(left + PANEL_WIDTH - 8 - 20 - 2, inputY - 1, 22, 16)
                .m_253136_();
        this.m_142416_(this.addNameButton);

        int bottomY = top + PANEL_HEIGHT - 26;
        this.confirmButton = Button.m_253074_(
                Component.m_237115_("gui.lanrolix.maestro_attack.confirm"),
                btn -> confirm()
        ).m_252987_(left + 8, bottomY, 78, 18).m_253136_();
        this.m_142416_(this.confirmButton);

        this.cancelButton = Button.m_253074_(
                Component.m_237115_("gui.lanrolix.maestro_attack.cancel"),
                btn -> cancel()
        ).m_252987_(left + PANEL_WIDTH - 8 - 78, bottomY, 78, 18).m_253136_();
        this.m_142416_(this.cancelButton);
    }

    /**
     * Trims the typed text and drops it if it is empty, if 32 names are already listed, or if it
     * matches a listed name ignoring case; for example, " steve " is rejected when "Steve" is
     * present. On success it clears the box and rebuilds the widgets.
     */
    private void addName() {
        String name = this.nameInput.m_94155_().trim();
        if (name.isEmpty() || this.targetPlayerNames.size() >= 32) return;

        boolean alreadyExists = this.targetPlayerNames.stream()
                .anyMatch(n -> n.equalsIgnoreCase(name));
        if (alreadyExists) return;

        this.targetPlayerNames.add(name);
        this.nameInput.m_94144_("");
        rebuildLayout();
    }

    /**
     * Ignores indexes outside the list. Afterwards scrollOffset steps back by one if it is
     * positive and now at or past the new size, keeping the first shown index inside the list.
     */
    private void removeName(int index) {
        if (index >= 0 && index < this.targetPlayerNames.size()) {
            this.targetPlayerNames.remove(index);
            if (scrollOffset > 0 && scrollOffset >= this.targetPlayerNames.size()) {
                scrollOffset--;
            }
            rebuildLayout();
        }
    }

    /**
     * Clearing before re-running m_7856_ keeps old widgets from piling up beside the new ones. The
     * rebuilt name box starts empty.
     */
    private void rebuildLayout() {
        this.m_169413_();
        this.m_7856_();
    }

    /**
     * Sends the flags and current names for blockPos, then switches back to parentScreen at once
     * without waiting for a reply.
     */
    private void confirm() {
        LanrolixPackets.INSTANCE.sendToServer(
                new C2SMaestroTargetConfigPacket(blockPos, attackMonsters, attackPassive, targetPlayerNames)
        );
        Minecraft.m_91087_().m_91152_(parentScreen);
    }

    private void cancel() {
        Minecraft.m_91087_().m_91152_(parentScreen);
    }

    /**
     * Draws back to front: backdrop, panel texture, centred title, the two toggles, the player
     * header, the name rows with delete icons, the empty-list hint and the scroll arrows. The
     * super call comes last so whatever it draws lands on top.
     */
    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(gfx);

        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;

        LanrolixGuiTextures.MAESTRO_CONFIG_BG.render(gfx, left, top);

        gfx.m_280653_(this.f_96547_, this.f_96539_, left + PANEL_WIDTH / 2, top + 6, 0xFFFFFFFF);

        int toggleY = top + 22;
        renderToggle(gfx, left + 8, toggleY, attackMonsters, Component.m_237115_("gui.lanrolix.maestro_attack.monsters"), mouseX, mouseY);

        toggleY += 18;
        renderToggle(gfx, left + 8, toggleY, attackPassive, Component.m_237115_("gui.lanrolix.maestro_attack.passive"), mouseX, mouseY);

        int namesHeaderY = top + 62;
        gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.lanrolix.maestro_attack.players"),
                left + 8, namesHeaderY, COL_TEXT_DIM, false);

        int nameListY = top + 96;
        // Shows the names left after scrollOffset, capped at five. For example, 7 names at offset
        // 2 show indexes 2 to 6.
        int visibleCount = Math.min(this.targetPlayerNames.size() - scrollOffset, MAX_VISIBLE_NAMES);
        for (int i = 0; i < visibleCount; i++) {
            int idx = scrollOffset + i;
            int rowY = nameListY + i * NAME_ROW_HEIGHT;

            String name = this.targetPlayerNames.get(idx);
            gfx.m_280056_(this.f_96547_, name, left + 12, rowY + 2, COL_TEXT, false);

            int delX = left + PANEL_WIDTH - 22;
            // The delete box is 10 wide at left + 158 and spans the row's 14-pixel height. m_6375_
            // tests the same box, so the two must stay in step.
            boolean hovered = mouseX >= delX && mouseX <= delX + 10 && mouseY >= rowY && mouseY <= rowY + NAME_ROW_HEIGHT;
            if (hovered) {
                LanrolixGuiTextures.MAESTRO_CONFIG_DELETE_HOVER.render(gfx, delX, rowY + 2);
            } else {
                LanrolixGuiTextures.MAESTRO_CONFIG_DELETE.render(gfx, delX, rowY + 2);
            }
        }

        if (this.targetPlayerNames.isEmpty()) {
            gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.lanrolix.maestro_attack.no_players"),
                    left + 12, nameListY + 2, COL_TEXT_DIM, false);
        }

        if (scrollOffset > 0) {
            gfx.m_280137_(this.f_96547_, "▲", left + PANEL_WIDTH / 2, nameListY - 8, COL_TEXT_DIM);
        }
        if (scrollOffset + MAX_VISIBLE_NAMES < this.targetPlayerNames.size()) {
            int listBottom = nameListY + visibleCount * NAME_ROW_HEIGHT;
            gfx.m_280137_(this.f_96547_, "▼", left + PANEL_WIDTH / 2, listBottom, COL_TEXT_DIM);
        }

        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    /**
     * Draws the on or off checkbox texture, then a green check mark when active; the inactive text
     * is empty, so nothing shows. The label sits 18 pixels right of x.
     */
    private void renderToggle(GuiGraphics gfx, int x, int y, boolean active, Component label, int mouseX, int mouseY) {
        int boxSize = 12;

        if (active) {
            LanrolixGuiTextures.MAESTRO_CONFIG_CHECKBOX_ON.render(gfx, x, y);
        } else {
            LanrolixGuiTextures.MAESTRO_CONFIG_CHECKBOX_OFF.render(gfx, x, y);
        }
        gfx.m_280056_(this.f_96547_, active ? "✓" : "", x + 2, y + 2, active ? COL_GREEN : COL_RED, false);

        gfx.m_280614_(this.f_96547_, label, x + boxSize + 6, y + 2, COL_TEXT, false);
    }

    /**
     * Only button 0 is handled here. A toggle row flips on a click from left + 8 to left + 172, 14
     * high from top + 22 or top + 40. After that, the delete boxes of the visible rows are tested.
     * Any other click falls through to super.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int left = (this.f_96543_ - PANEL_WIDTH) / 2;
            int top = (this.f_96544_ - PANEL_HEIGHT) / 2;

            int toggleY = top + 22;
            if (mouseX >= left + 8 && mouseX <= left + PANEL_WIDTH - 8
                    && mouseY >= toggleY && mouseY <= toggleY + 14) {
                attackMonsters = !attackMonsters;
                return true;
            }
            toggleY += 18;
            if (mouseX >= left + 8 && mouseX <= left + PANEL_WIDTH - 8
                    && mouseY >= toggleY && mouseY <= toggleY + 14) {
                attackPassive = !attackPassive;
                return true;
            }

            int nameListY = top + 96;
            int visibleCount = Math.min(this.targetPlayerNames.size() - scrollOffset, MAX_VISIBLE_NAMES);
            for (int i = 0; i < visibleCount; i++) {
                int rowY = nameListY + i * NAME_ROW_HEIGHT;
                int delX = left + PANEL_WIDTH - 22;
                if (mouseX >= delX && mouseX <= delX + 10
                        && mouseY >= rowY && mouseY <= rowY + NAME_ROW_HEIGHT) {
                    removeName(scrollOffset + i);
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Scrolls only when more than five names exist. delta is subtracted and the result clamped to
     * 0..size - 5; for example, 8 names at offset 1 with delta -1 give min(3, 2) = 2.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (this.targetPlayerNames.size() > MAX_VISIBLE_NAMES) {
            int maxScroll = this.targetPlayerNames.size() - MAX_VISIBLE_NAMES;
            scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - delta));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Key codes 257 and 335 add the typed name only while nameInput.m_93696_() is true. Key 256
     * cancels regardless of focus, and any other key goes to super.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (this.nameInput.m_93696_() && (keyCode == 257 || keyCode == 335)) {
            addName();
            return true;
        }
        if (keyCode == 256) {
            cancel();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
