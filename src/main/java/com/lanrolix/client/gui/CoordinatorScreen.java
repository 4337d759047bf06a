/*
 * Shows a coordinator block's owner, binding count and up to ten binding cards, and lets the
 * player bind or unbind positions. Binding and unbinding only send packets to the server; the list
 * is re-read from the block entity every frame, so cards change once the block entity's list
 * changes. m_7856_ computes guiLeft and guiTop and places the input widgets; both drawing and
 * click handling then depend on those values. The card geometry is computed twice, in m_88315_ and
 * m_6375_, and the two copies must stay identical or clicks will miss the drawn × buttons.
 */
package com.lanrolix.client.gui;

import com.lanrolix.block.frogport.CoordinatorFrogportBlockEntity;
import com.lanrolix.network.C2SCoordinatorBindPacket;
import com.lanrolix.network.LanrolixPackets;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class CoordinatorScreen extends Screen {

    // ── Layout constants ────────────────────────────────────────────────────
    private static final int GUI_WIDTH  = 320;
    /**
     * The panel is centred from these sizes, and every other position is an offset from its
     * top-left corner.
     */
    private static final int GUI_HEIGHT = 220;

    private static final int CARD_W      = 120;
    private static final int CARD_H      = 36;
    private static final int CARD_GAP    = 4;
    /**
     * Cards fill one column before starting the next, so slot i goes to column i / 5 and row i %
     * 5; ten slots make two columns.
     */
    private static final int CARDS_PER_COLUMN = 5;

    // Colors
    private static final int COL_BG          = 0xCC1A1A2E;
    /**
     * Colors are ARGB, so the 0xCC and 0x66 high bytes make those fills partly transparent.
     */
    private static final int COL_CARD_FILLED = 0xCC2D2D44;
    private static final int COL_CARD_EMPTY  = 0x66222233;
    private static final int COL_BORDER      = 0xFF3D3D5C;
    private static final int COL_HEADER      = 0xFFE0E0FF;
    private static final int COL_TEXT        = 0xFFCCCCDD;
    private static final int COL_COORD       = 0xFF88AACC;
    private static final int COL_TARGET_ACTIVE = 0xFF66FF66;
    private static final int COL_TARGET_IDLE   = 0xFF888899;
    private static final int COL_UNBIND      = 0xFFFF4444;
    /**
     * Badges use this color only for FROGPORT bindings; every other type falls back to
     * COL_BALLISTA.
     */
    private static final int COL_DEVIL       = 0xFFFF6633;
    private static final int COL_MAESTRO     = 0xFF6699FF;
    private static final int COL_BALLISTA    = 0xFFCCAA33;

    /**
     * The block entity is the source of position, owner name and bindings, and it is read live
     * rather than copied.
     */
    private final CoordinatorFrogportBlockEntity blockEntity;

    /**
     * These stay zero until m_7856_ runs, and drawing and hit tests both offset from them.
     */
    private int guiLeft;
    private int guiTop;

    private EditBox bindXField;
    private EditBox bindYField;
    private EditBox bindZField;

    private Button bindButton;

    public CoordinatorScreen(CoordinatorFrogportBlockEntity blockEntity) {
        super(Component.m_237115_("gui.lanrolix.coordinator"));
        this.blockEntity = blockEntity;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Centres the panel; for a width of 854, guiLeft = (854 - 320) / 2 = 267.
        guiLeft = (this.f_96543_  - GUI_WIDTH)  / 2;
        guiTop  = (this.f_96544_ - GUI_HEIGHT) / 2;

        // Left panel: bind coords
        int fieldY = guiTop + GUI_HEIGHT - 50;
        int leftPanelX = guiLeft + 10;

        // The three fields sit 50px above the panel bottom, 34px apart: 30px wide plus a 4px gap.
        bindXField = new EditBox(this.f_96547_, leftPanelX, fieldY, 30, 16, Component.m_237113_("X"));
        // Six characters fit a signed value such as "-30000".
        bindXField.m_94199_(6);
        bindXField.m_94144_("");
        this.m_142416_(bindXField);

        bindYField = new EditBox(this.f_96547_, leftPanelX + 34, fieldY, 30, 16, Component.m_237113_("Y"));
        bindYField.m_94199_(6);
        bindYField.m_94144_("");
        this.m_142416_(bindYField);

        bindZField = new EditBox(this.f_96547_, leftPanelX + 68, fieldY, 30, 16, Component.m_237113_("Z"));
        bindZField.m_94199_(6);
        bindZField.m_94144_("");
        this.m_142416_(bindZField);

        // x offset 102 is just past the Z field (68 + 30 + 4); one pixel up and 18 tall so it
        // frames the 16px fields.
        bindButton = Button.m_253074_(Component.m_237113_("Bind"), b -> onBind())
                .m_252794_(leftPanelX + 102, fieldY - 1)
                .m_253046_(40, 18)
                .m_253136_();
        this.m_142416_(bindButton);
    }

    private void onBind() {
        // If any field is blank or not an integer, parsing throws before the packet is built, so
        // nothing is sent and the typed text stays.
        try {
            int x = Integer.parseInt(bindXField.m_94155_().trim());
            int y = Integer.parseInt(bindYField.m_94155_().trim());
            int z = Integer.parseInt(bindZField.m_94155_().trim());

            BlockPos target = new BlockPos(x, y, z);
            // Bindings made here always use the FROGPORT type ordinal, whatever the target block
            // is.
            LanrolixPackets.INSTANCE.sendToServer(new C2SCoordinatorBindPacket(
                    blockEntity.m_58899_(),
                    target,
                    CoordinatorFrogportBlockEntity.BindingType.FROGPORT.ordinal()
            ));

            // Fields clear only after a successful send, so a failed parse leaves input to
            // correct.
            bindXField.m_94144_("");
            bindYField.m_94144_("");
            bindZField.m_94144_("");
        } catch (NumberFormatException ignored) {
            // Invalid input — ignore
        }
    }

    /**
     * slotIndex must be below the current bindings size; the packet names the binding by its
     * position, not by index.
     */
    private void onUnbind(int slotIndex) {
        // A negative binding type asks the server to remove the binding at that position.
        LanrolixPackets.INSTANCE.sendToServer(new C2SCoordinatorBindPacket(
                blockEntity.m_58899_(), blockEntity.getBindings().get(slotIndex).pos, -1));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        // Main panel background
        graphics.m_280509_(guiLeft, guiTop, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT, COL_BG);
        // The border is drawn after the fill so its one-pixel edges paint over it.
        drawBorder(graphics, guiLeft, guiTop, GUI_WIDTH, GUI_HEIGHT, COL_BORDER);

        // ── Left panel ─────────────────────────────────────────────────────
        int leftX = guiLeft + 8;
        int leftW = 148;

        graphics.m_280653_(this.f_96547_,
                Component.m_237113_("§6§l⚔ Coordinator Quackport ⚔").m_130940_(ChatFormatting.GOLD),
                guiLeft + GUI_WIDTH / 2, guiTop + 6, COL_HEADER);

        // Commander section
        int ly = guiTop + 24;
        graphics.m_280430_(this.f_96547_, Component.m_237113_("Commander"), leftX + 4, ly, COL_HEADER);
        ly += 14;
        // An empty owner name is shown as "Unknown".
        String ownerText = blockEntity.getOwnerName().isEmpty() ? "Unknown" : blockEntity.getOwnerName();
        graphics.m_280430_(this.f_96547_, Component.m_237113_("Owner: §f" + ownerText), leftX + 4, ly, COL_TEXT);
        ly += 12;
        int bindCount = blockEntity.getBindings().size();
        // The "/10" matches the ten fixed slots drawn below.
        graphics.m_280430_(this.f_96547_, Component.m_237113_("Bindings: §f" + bindCount + "/10"), leftX + 4, ly, COL_TEXT);
        ly += 20;

        // Placeholder settings toggles
        graphics.m_280430_(this.f_96547_, Component.m_237113_("§7Settings (coming soon)"), leftX + 4, ly, 0xFF666666);

        // Bind label
        graphics.m_280430_(this.f_96547_, Component.m_237113_("§eBind by coords:"), leftX, guiTop + GUI_HEIGHT - 66, COL_TEXT);

        // ── Right panel (binding cards) ────────────────────────────────────
        int rightX = guiLeft + leftW + 12;
        int startY = guiTop + 22;

        List<CoordinatorFrogportBlockEntity.BindingEntry> bindings = blockEntity.getBindings();
        // Always ten cards; for example i = 7 gives column 1, row 2, so cardX = rightX + 124 and
        // cardY = startY + 80.
        for (int i = 0; i < 10; i++) {
            int col = i / CARDS_PER_COLUMN;
            int row = i % CARDS_PER_COLUMN;
            int cardX = rightX + col * (CARD_W + CARD_GAP);
            int cardY = startY + row * (CARD_H + CARD_GAP);

            // Slots past the list size draw as empty, and bindings past the tenth are not drawn.
            if (i < bindings.size()) {
                renderFilledCard(graphics, cardX, cardY, bindings.get(i), i, mouseX, mouseY);
            } else {
                renderEmptyCard(graphics, cardX, cardY);
            }
        }

        // Widgets are drawn last so the fields and button sit over the panel.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderFilledCard(GuiGraphics graphics, int x, int y,
                                   CoordinatorFrogportBlockEntity.BindingEntry entry,
                                   int index, int mouseX, int mouseY) {
        // Card background
        graphics.m_280509_(x, y, x + CARD_W, y + CARD_H, COL_CARD_FILLED);
        drawBorder(graphics, x, y, CARD_W, CARD_H, COL_BORDER);

        // Type badge
        int typeColor = (entry.type == CoordinatorFrogportBlockEntity.BindingType.FROGPORT)
                ? COL_DEVIL : COL_BALLISTA;
        // "QP" and "BL" follow the same FROGPORT test as the badge color.
        String typeLabel = (entry.type == CoordinatorFrogportBlockEntity.BindingType.FROGPORT) ? "QP" : "BL";
        graphics.m_280509_(x + 3, y + 3, x + 7, y + 7, typeColor);
        graphics.m_280614_(this.f_96547_, Component.m_237113_(typeLabel), x + 10, y + 2, typeColor, false);

        // Coordinates
        String coords = entry.pos.m_123341_() + ", " + entry.pos.m_123342_() + ", " + entry.pos.m_123343_();
        graphics.m_280614_(this.f_96547_, Component.m_237113_(coords), x + 4, y + 13, COL_COORD, false);

        // Target line
        String targetText = entry.cachedTargetName.isEmpty() ? "Idle" : entry.cachedTargetName;
        int targetColor = entry.cachedTargetName.isEmpty() ? COL_TARGET_IDLE : COL_TARGET_ACTIVE;
        graphics.m_280614_(this.f_96547_, Component.m_237113_("→ " + targetText), x + 4, y + 24, targetColor, false);

        // Unbind button (× top-right)
        int btnX = x + CARD_W - 12;
        int btnY = y + 2;
        // Hovering only recolors the ×; the click itself is handled in m_6375_.
        boolean hoveredBtn = mouseX >= btnX && mouseX < btnX + 10
                && mouseY >= btnY && mouseY < btnY + 10;
        graphics.m_280614_(this.f_96547_, Component.m_237113_("×"), btnX + 1, btnY,
                hoveredBtn ? 0xFFFFFFFF : COL_UNBIND, false);
    }

    private void renderEmptyCard(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x, y, x + CARD_W, y + CARD_H, COL_CARD_EMPTY);
        // Empty cards get a fainter, translucent border than filled ones.
        drawBorder(graphics, x, y, CARD_W, CARD_H, 0x44444466);
        graphics.m_280653_(this.f_96547_,
                Component.m_237113_("Empty"),
                x + CARD_W / 2, y + CARD_H / 2 - 4, 0xFF555566);
    }

    /**
     * Four one-pixel strips inside the w×h box; the corners are painted twice.
     */
    private void drawBorder(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        graphics.m_280509_(x, y, x + w, y + 1, color);
        graphics.m_280509_(x, y + h - 1, x + w, y + h, color);
        graphics.m_280509_(x, y, x + 1, y + h, color);
        graphics.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 checks the × areas; other buttons go straight to the default handling.
        if (button == 0) {
            // Check unbind button clicks
            List<CoordinatorFrogportBlockEntity.BindingEntry> bindings = blockEntity.getBindings();
            // This repeats the layout sums from m_88315_ (leftW 148 plus 12), so a change to
            // either must be copied to the other.
            int rightX = guiLeft + 148 + 12;
            int startY = guiTop + 22;
            // The loop stops at bindings.size(), so clicks on empty cards never unbind anything.
            for (int i = 0; i < bindings.size(); i++) {
                int col = i / CARDS_PER_COLUMN;
                int row = i % CARDS_PER_COLUMN;
                int cardX = rightX + col * (CARD_W + CARD_GAP);
                int cardY = startY + row * (CARD_H + CARD_GAP);
                int btnX = cardX + CARD_W - 12;
                int btnY = cardY + 2;
                if (mouseX >= btnX && mouseX < btnX + 10 && mouseY >= btnY && mouseY < btnY + 10) {
                    onUnbind(i);
                    // Returning true consumes the click so it does not also reach the widgets.
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
