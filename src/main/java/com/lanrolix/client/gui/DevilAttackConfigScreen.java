/*
 * Popup that edits a local copy of a devil frogport's attack settings: two toggles and a list of
 * target player names. Nothing reaches the block entity until confirm sends every value to the
 * server in one C2SDevilTargetConfigPacket, while cancel or key 256 returns to the parent and
 * drops the edits. Widgets are built in m_7856_, which rebuildLayout re-runs after the list
 * changes. The name rows and toggles are drawn in m_88315_ and hit-tested in m_6375_, which each
 * recompute the same geometry, so layout edits must be made in both. scrollOffset is shared by the
 * render, click and scroll handlers.
 */
package com.lanrolix.client.gui;

import com.lanrolix.block.frogport.DevilFrogportBlockEntity;
import com.lanrolix.client.LanrolixGuiTextures;
import com.lanrolix.network.C2SDevilTargetConfigPacket;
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
 * 악마 프로그포트 공격 대상 설정 팝업 스크린
 */
public class DevilAttackConfigScreen extends Screen {

    /**
     * All positions are offsets from a panel corner derived from these sizes, e.g. (f_96543_ -
     * 180) / 2 gives a left edge of 110 when f_96543_ is 400.
     */
    private static final int PANEL_WIDTH = 180;
    private static final int PANEL_HEIGHT = 200;
    private static final int NAME_ROW_HEIGHT = 14;
    /**
     * Five 14-pixel rows starting at top+96 end at top+166, just above the confirm/cancel row at
     * top+174.
     */
    private static final int MAX_VISIBLE_NAMES = 5;

    private static final int COL_TEXT = 0xFFE0E0E0;
    private static final int COL_TEXT_DIM = 0xFF808080;
    private static final int COL_GREEN = 0xFF55FF55;
    private static final int COL_RED = 0xFFFF5555;

    /**
     * Only the position is kept; the packet identifies the block by it.
     */
    private final BlockPos blockPos;
    private final Screen parentScreen;

    private boolean attackMonsters;
    private boolean attackPassive;
    /**
     * A fresh ArrayList copy, so adding or removing names here leaves the block entity's list
     * untouched.
     */
    private final List<String> targetPlayerNames;
    /**
     * Index of the first visible name; the scroll handler keeps it between 0 and size -
     * MAX_VISIBLE_NAMES.
     */
    private int scrollOffset = 0;

    private EditBox nameInput;
    private Button addNameButton;
    private Button confirmButton;
    private Button cancelButton;

    public DevilAttackConfigScreen(DevilFrogportBlockEntity blockEntity, Screen parent) {
        super(Component.m_237115_("gui.lanrolix.devil_attack.title"));
        this.blockPos = blockEntity.m_58899_();
        this.parentScreen = parent;
        this.attackMonsters = blockEntity.isAttackMonsters();
        this.attackPassive = blockEntity.isAttackPassive();
        this.targetPlayerNames = new ArrayList<>(blockEntity.getTargetPlayerNames());
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;

        int inputY = top + 78;
        this.nameInput = new EditBox(this.f_96547_, left + 8, inputY, PANEL_WIDTH - 42, 14, Component.m_237113_(""));
        // Caps typed length at 64 characters; the 32-entry limit on the list is enforced
        // separately in addName.
        this.nameInput.m_94199_(64); // 최대 길이
        this.nameInput.m_94182_(true);
        this.nameInput.m_94202_(0xFFFFFF);
        this.nameInput.m_94151_(s -> {}); // 변경 callback (현재는 사용하지 않음)
        this.m_142416_(this.nameInput);

        // The button spans left+150 to left+172, ending 8 pixels from the panel edge and leaving a
        // 4-pixel gap after the 138-wide input that ends at left+146.
        this.addNameButton = Button.m_253074_(Component.m_237113_("+"), btn -> addName())
                .m_252987_(left + PANEL_WIDTH - 8 - 20 - 2, inputY - 1, 22, 16)
                .m_253136_();
        this.m_142416_(this.addNameButton);

        // Both 78-wide buttons sit 8 pixels in from their side, at left+8 and left+94, with an
        // 8-pixel gap between them.
        int bottomY = top + PANEL_HEIGHT - 26;
        this.confirmButton = Button.m_253074_(
                Component.m_237115_("gui.lanrolix.devil_attack.confirm"),
                btn -> confirm()
        ).m_252987_(left + 8, bottomY, 78, 18).m_253136_();
        this.m_142416_(this.confirmButton);

        this.cancelButton = Button.m_253074_(
                Component.m_237115_("gui.lanrolix.devil_attack.cancel"),
                btn -> cancel()
        ).m_252987_(left + PANEL_WIDTH - 8 - 78, bottomY, 78, 18).m_253136_();
        this.m_142416_(this.cancelButton);
    }

    /**
     * Rejects blank input, a list already holding 32 names, and case-insensitive duplicates
     * ("Steve" blocks "steve"); on rejection the typed text stays in the box.
     */
    private void addName() {
        String name = this.nameInput.m_94155_().trim();
        if (name.isEmpty() || this.targetPlayerNames.size() >= 32) return;

        boolean alreadyExists = this.targetPlayerNames.stream()
                .anyMatch(n -> n.equalsIgnoreCase(name));
        if (alreadyExists) return;

        this.targetPlayerNames.add(name);
        this.nameInput.m_94144_(""); // clear
        rebuildLayout();
    }

    /**
     * Out-of-range indexes are ignored. After removal the offset steps back once if it would now
     * point at or past the end, e.g. offset 3 with 4 names becomes 2 once only 3 remain.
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
     * Re-running m_7856_ replaces nameInput and the three buttons with new instances; m_169413_ is
     * called first.
     */
    private void rebuildLayout() {
        // 위젯 재배치를 위해 m_7856_() 호출
        this.m_169413_();
        this.m_7856_();
    }

    /**
     * Sends the full list and both flags together, so the server receives the whole edited state
     * rather than individual changes.
     */
    private void confirm() {
        LanrolixPackets.INSTANCE.sendToServer(
                new C2SDevilTargetConfigPacket(blockPos, attackMonsters, attackPassive, targetPlayerNames)
        );
        Minecraft.m_91087_().m_91152_(parentScreen);
    }

    private void cancel() {
        Minecraft.m_91087_().m_91152_(parentScreen);
    }

    /**
     * super.m_88315_ runs last so the EditBox and buttons draw over the panel texture.
     */
    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // 반투명 배경
        this.m_280273_(gfx);

        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;

        // 패널 배경
        LanrolixGuiTextures.DEVIL_CONFIG_BG.render(gfx, left, top);

        // 제목
        gfx.m_280653_(this.f_96547_, this.f_96539_, left + PANEL_WIDTH / 2, top + 6, 0xFFFFFFFF);

        // 토글 1: 몬스터
        int toggleY = top + 22;
        renderToggle(gfx, left + 8, toggleY, attackMonsters, Component.m_237115_("gui.lanrolix.devil_attack.monsters"), mouseX, mouseY);

        // 토글 2: 패시브
        toggleY += 18;
        renderToggle(gfx, left + 8, toggleY, attackPassive, Component.m_237115_("gui.lanrolix.devil_attack.passive"), mouseX, mouseY);

        // 타겟 플레이어 섹션
        int namesHeaderY = top + 62;
        gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.lanrolix.devil_attack.players"),
                left + 8, namesHeaderY, COL_TEXT_DIM, false);

        // 이름 목록 (삭제 버튼 포함)
        int nameListY = top + 96;
        // With 8 names and offset 3 this is min(5, 5) = 5, showing indexes 3 to 7; an empty list
        // gives 0 and the loop is skipped.
        int visibleCount = Math.min(this.targetPlayerNames.size() - scrollOffset, MAX_VISIBLE_NAMES);
        for (int i = 0; i < visibleCount; i++) {
            int idx = scrollOffset + i;
            int rowY = nameListY + i * NAME_ROW_HEIGHT;

            // 플레이어 이름
            String name = this.targetPlayerNames.get(idx);
            gfx.m_280056_(this.f_96547_, name, left + 12, rowY + 2, COL_TEXT, false);

            // 삭제 버튼 (X)
            int delX = left + PANEL_WIDTH - 22;
            boolean hovered = mouseX >= delX && mouseX <= delX + 10 && mouseY >= rowY && mouseY <= rowY + NAME_ROW_HEIGHT;
            if (hovered) {
                LanrolixGuiTextures.DEVIL_CONFIG_DELETE_HOVER.render(gfx, delX, rowY + 2);
            } else {
                LanrolixGuiTextures.DEVIL_CONFIG_DELETE.render(gfx, delX, rowY + 2);
            }
        }

        // The placeholder occupies the first row position, which is free only when the list is
        // empty.
        if (this.targetPlayerNames.isEmpty()) {
            gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.lanrolix.devil_attack.no_players"),
                    left + 12, nameListY + 2, COL_TEXT_DIM, false);
        }

        // 스크롤 표시
        if (scrollOffset > 0) {
            // ▲ appears when names are hidden above; ▼ is placed directly under the last visible
            // row when names remain below.
            gfx.m_280137_(this.f_96547_, "▲", left + PANEL_WIDTH / 2, nameListY - 8, COL_TEXT_DIM);
        }
        if (scrollOffset + MAX_VISIBLE_NAMES < this.targetPlayerNames.size()) {
            int listBottom = nameListY + visibleCount * NAME_ROW_HEIGHT;
            gfx.m_280137_(this.f_96547_, "▼", left + PANEL_WIDTH / 2, listBottom, COL_TEXT_DIM);
        }

        // 위젯 렌더링 (EditBox, Button 등)
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    /**
     * The tick glyph is drawn only when active; the label starts at x+18, after the 12-pixel box
     * and a 6-pixel gap.
     */
    private void renderToggle(GuiGraphics gfx, int x, int y, boolean active, Component label, int mouseX, int mouseY) {
        int boxSize = 12;

        // 체크박스
        if (active) {
            LanrolixGuiTextures.DEVIL_CONFIG_CHECKBOX_ON.render(gfx, x, y);
        } else {
            LanrolixGuiTextures.DEVIL_CONFIG_CHECKBOX_OFF.render(gfx, x, y);
        }
        gfx.m_280056_(this.f_96547_, active ? "✓" : "", x + 2, y + 2, active ? COL_GREEN : COL_RED, false);

        // 라벨
        gfx.m_280614_(this.f_96547_, label, x + boxSize + 6, y + 2, COL_TEXT, false);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is intercepted; other buttons, and left clicks that miss these areas, fall
        // through to super so the widgets still receive them.
        if (button == 0) {
            int left = (this.f_96543_ - PANEL_WIDTH) / 2;
            int top = (this.f_96544_ - PANEL_HEIGHT) / 2;

            // 체크박스 토글
            int toggleY = top + 22;
            // Each toggle's hit area runs from left+8 to left+172 and is 15 pixels tall, so
            // clicking the label also flips it; the rows sit at top+22 and top+40, matching
            // m_88315_.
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

            // 이름 삭제 버튼
            int nameListY = top + 96;
            int visibleCount = Math.min(this.targetPlayerNames.size() - scrollOffset, MAX_VISIBLE_NAMES);
            for (int i = 0; i < visibleCount; i++) {
                int rowY = nameListY + i * NAME_ROW_HEIGHT;
                int delX = left + PANEL_WIDTH - 22;
                if (mouseX >= delX && mouseX <= delX + 10
                        && mouseY >= rowY && mouseY <= rowY + NAME_ROW_HEIGHT) {
                    // Adds the scroll offset to convert the visible row into a list index.
                    removeName(scrollOffset + i);
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // 스크롤
        if (this.targetPlayerNames.size() > MAX_VISIBLE_NAMES) {
            int maxScroll = this.targetPlayerNames.size() - MAX_VISIBLE_NAMES;
            scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - delta));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // EditBox에 포커스가 있으면 엔터로 추가
        if (this.nameInput.m_93696_() && (keyCode == 257 || keyCode == 335)) {
            addName();
            return true;
        }
        // ESC → 취소
        if (keyCode == 256) {
            cancel();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Returns a fixed false instead of deferring to Screen.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
