/*
 * Shows a party panel for a dungeon gate from state the server sends, and turns clicks into
 * C2SPartyActionPacket messages aimed at gatePos. The constructor and updateState store the gate,
 * dungeon type, closed flag, companion and member list. updateState and m_7856_ then call
 * rebuildButtons, which works out imLeader and the local player's ready flag and lays out the
 * action buttons. The render override draws the tiled background, title, member rows, a companion
 * or add-companion row, a separator and a count. The click override hit-tests the same geometry
 * for kick and companion toggles, so rebuildButtons, rendering and m_6375_ must all compute
 * positions from getContentHeight and getTotalDisplayRows in the same way.
 */
package com.lanrolix.client;

import com.lanrolix.client.gui.CreateStyledButton;
import com.lanrolix.network.C2SPartyActionPacket;
import com.lanrolix.network.LanrolixPackets;
import com.lanrolix.network.S2CPartyUpdatePacket;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Party screen for dungeon gates.
 * Player-facing: read the current party state and click ready/start/close/leave/kick.
 */
public class DungeonPartyScreen extends Screen {

    public static final ResourceLocation PARTY_TEXTURE = new ResourceLocation("lanrolix", "textures/gui/dungeon_party.png");
    public static final ResourceLocation RENO_HEAD_TEXTURE = new ResourceLocation("lanrolix", "textures/gui/reno_head.png");
    /**
     * Size of the party texture, passed to every blit so the TOP, MID and BOT source rectangles
     * below are measured against a 512x512 image.
     */
    private static final int TEX_W = 512, TEX_H = 512;
    private static final int TEX_TOP_U = 0, TEX_TOP_V = 0, TEX_TOP_W = 340, TEX_TOP_H = 16;
    /**
     * The middle strip is only 2 pixels tall and is repeated vertically by
     * renderTexturedBackground to fill whatever height the list needs.
     */
    private static final int TEX_MID_U = 0, TEX_MID_V = 70, TEX_MID_W = 340, TEX_MID_H = 2;
    private static final int TEX_BOT_U = 0, TEX_BOT_V = 140, TEX_BOT_W = 340, TEX_BOT_H = 16;
    private static final int PANEL_W = 340, ENTRY_H = 36, PADDING = 12, TITLE_H = 30, BUTTON_H = 24, BUTTON_ROW_H = 34;
    private static final int HEAD_SIZE = 16;

    private static final int COL_BG = 0xEE0D0D12;
    private static final int COL_BG_INNER = 0xCC161620;
    private static final int COL_BORDER = 0xFF2A2A3A;
    private static final int COL_BORDER_HIGHLIGHT = 0xFF4A3A6A;
    private static final int COL_ENTRY_BG = 0x88222233;
    private static final int COL_ENTRY_HOVER = 0x88333355;
    private static final int COL_READY = 0xFF44FF66;
    private static final int COL_NOT_READY = 0xFF666677;
    private static final int COL_LEADER = 0xFFFFCC00;
    private static final int COL_TEXT = 0xFFEEEEEE;
    private static final int COL_TITLE = 0xFFEEEEEE;
    private static final int COL_SUBTITLE = 0xFFEEEEEE;
    private static final int COL_KICK = 0xFFFF4444;
    private static final int COL_SEPARATOR = 0xFF333344;
    private static final int COL_COMPANION = 0xFF88CCFF;
    private static final int COL_ADD_SLOT = 0x44FFFFFF;
    private static final int COL_ADD_HOVER = 0x66FFFFFF;

    private BlockPos gatePos;
    private String dungeonType;
    private boolean closed;
    private String companion;
    private boolean hasRenoAvailable;
    /**
     * Replaced as a whole by updateState and read on every frame and click; the entry order here
     * is the on-screen row order.
     */
    private List<S2CPartyUpdatePacket.PartyMemberEntry> members;
    /**
     * Stays null until m_7856_ runs, and while null rebuildButtons adds no buttons.
     */
    private UUID myUUID;
    /**
     * Set only by rebuildButtons, yet read by rendering, click handling and getTotalDisplayRows,
     * so it is false until the first rebuild.
     */
    private boolean imLeader;

    /**
     * Only stores state; the player UUID, imLeader and the buttons are set up later by m_7856_.
     */
    public DungeonPartyScreen(BlockPos gatePos, String dungeonType, boolean closed,
                               String companion, boolean hasRenoAvailable,
                               List<S2CPartyUpdatePacket.PartyMemberEntry> members) {
        super(Component.m_237113_("Dungeon Party"));
        this.gatePos = gatePos;
        this.dungeonType = dungeonType;
        this.closed = closed;
        this.companion = companion;
        this.hasRenoAvailable = hasRenoAvailable;
        this.members = members;
    }

    /**
     * Overwrites every field and rebuilds the buttons at once, so that the ready label, the start
     * enable flag and the leader-only buttons follow the new member list.
     */
    public void updateState(BlockPos gatePos, String dungeonType, boolean closed,
                             String companion, boolean hasRenoAvailable,
                             List<S2CPartyUpdatePacket.PartyMemberEntry> members) {
        this.gatePos = gatePos;
        this.dungeonType = dungeonType;
        this.closed = closed;
        this.companion = companion;
        this.hasRenoAvailable = hasRenoAvailable;
        this.members = members;
        rebuildButtons();
    }

    @Override
    protected void m_7856_() {
        // Takes the UUID of the local player from f_91074_ when one is present; otherwise myUUID
        // is null and no buttons are built.
        this.myUUID = Minecraft.m_91087_().f_91074_ != null ? Minecraft.m_91087_().f_91074_.m_20148_() : null;
        rebuildButtons();
    }

    private void rebuildButtons() {
        m_169413_();
        if (myUUID == null) return;
        // A player counts as leader only when an entry both matches myUUID and carries the leader
        // flag.
        imLeader = members.stream().anyMatch(m -> m.leader() && m.uuid().equals(myUUID));
        // Falls back to false when the local player is not in members, so the ready button then
        // shows the confirm label.
        boolean myReady = members.stream()
                .filter(m -> m.uuid().equals(myUUID))
                .findFirst()
                .map(S2CPartyUpdatePacket.PartyMemberEntry::ready)
                .orElse(false);

        // Centres the panel: with f_96543_ = 480, panelX = (480 - 340) / 2 = 70.
        int panelX = (f_96543_ - PANEL_W) / 2;
        int topY = (f_96544_ - getContentHeight()) / 2;
        int contentY = topY + TEX_TOP_H;
        int totalRows = getTotalDisplayRows();
        int btnH = 20;
        int entriesStart = contentY + TITLE_H;
        // With two display rows, entriesStart = topY + 16 + 30 = topY + 46 and buttonY = topY + 46
        // + 72 + 16 = topY + 134.
        int buttonY = entriesStart + totalRows * ENTRY_H + 16;

        int readyBtnW = PANEL_W - PADDING * 2;
        // Both labels send the same READY action; only the text shows whether this player is
        // already ready.
        String readyLabel = myReady
                ? Component.m_237115_("gui.lanrolix.party.ready").getString()
                : Component.m_237115_("gui.lanrolix.party.confirm_ready").getString();
        CreateStyledButton readyBtn = CreateStyledButton.main(
                panelX + PADDING, buttonY, readyBtnW, btnH, Component.m_237113_(readyLabel),
                b -> sendAction(C2SPartyActionPacket.Action.READY));
        m_142416_(readyBtn);

        // Second button row, 2 pixels below the full-width ready button.
        int row2Y = buttonY + btnH + 2;
        int btnW = 96;
        int btnSpacing = 6;
        int btnX = panelX + PADDING;

        if (imLeader) {
            // Includes the leader's own entry; an empty list counts as all ready because allMatch
            // on an empty stream is true.
            boolean allReady = members.stream().allMatch(S2CPartyUpdatePacket.PartyMemberEntry::ready);
            CreateStyledButton startBtn = CreateStyledButton.green(btnX, row2Y, btnW, btnH,
                    Component.m_237115_("gui.lanrolix.party.start"),
                    b -> sendAction(C2SPartyActionPacket.Action.START));
            startBtn.f_93623_ = allReady;
            m_142416_(startBtn);

            // The label follows the current closed flag, but both states send the same CLOSE
            // action.
            String closeLabel = closed
                    ? Component.m_237115_("gui.lanrolix.party.open_lobby").getString()
                    : Component.m_237115_("gui.lanrolix.party.close_lobby").getString();
            CreateStyledButton closeBtn = CreateStyledButton.main(btnX + btnW + btnSpacing, row2Y, btnW, btnH,
                    Component.m_237113_(closeLabel),
                    b -> sendAction(C2SPartyActionPacket.Action.CLOSE));
            m_142416_(closeBtn);
        }

        // Right-aligned: x = panelX + 340 - 12 - 86 = panelX + 242, clear of start (panelX + 12 to
        // 108) and close (panelX + 114 to 210).
        int leaveBtnW = 86;
        CreateStyledButton leaveBtn = CreateStyledButton.red(panelX + PANEL_W - PADDING - leaveBtnW, row2Y, leaveBtnW, btnH,
                Component.m_237115_("gui.lanrolix.party.leave"),
                b -> {
                    // Sends LEAVE before calling m_7379_ on this screen.
                    sendAction(C2SPartyActionPacket.Action.LEAVE);
                    m_7379_();
                });
        m_142416_(leaveBtn);
    }

    @Override
    public void m_88315_(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        m_280273_(gui);
        int panelX = (f_96543_ - PANEL_W) / 2;
        int topY = (f_96544_ - getContentHeight()) / 2;
        renderTexturedBackground(gui, panelX, topY);

        int contentY = topY + TEX_TOP_H;
        var pose = gui.m_280168_();
        // Push, translate, scale and pop keep the 1.5x title scale from affecting anything drawn
        // after it; the title is drawn at the translated origin.
        pose.m_85836_();
        float titleScale = 1.5f;
        pose.m_252880_(f_96543_ / 2f, contentY + 4, 0);
        pose.m_85841_(titleScale, titleScale, 1.0f);
        Component titleText = Component.m_237115_("gui.lanrolix.party.title")
                .m_130938_(s -> s.m_131136_(true));
        gui.m_280653_(f_96547_, titleText, 0, 0, COL_TITLE);
        pose.m_85849_();

        // Capitalises the first character, e.g. "crypt" becomes "Crypt"; this needs a non-null,
        // non-empty dungeonType.
        String dungeonLabel = dungeonType.substring(0, 1).toUpperCase() + dungeonType.substring(1);
        String statusStr = closed
                ? Component.m_237115_("gui.lanrolix.party.status_closed").getString()
                : Component.m_237115_("gui.lanrolix.party.status_open").getString();
        // Appended whenever companion is non-null; the pieces are joined with no separator added
        // here.
        String compStr = companion != null
                ? Component.m_237115_("gui.lanrolix.party.companion_label").getString() : "";
        gui.m_280137_(f_96547_, dungeonLabel + statusStr + compStr,
                f_96543_ / 2, contentY + 20, COL_SUBTITLE);

        int entryY = contentY + TITLE_H;
        int entryW = PANEL_W - PADDING * 2;
        for (int i = 0; i < members.size(); i++) {
            S2CPartyUpdatePacket.PartyMemberEntry member = members.get(i);
            renderMemberEntry(gui, panelX + PADDING, entryY + i * ENTRY_H, entryW, member, mouseX, mouseY);
        }

        int memberCount = members.size();
        int afterMembers = entryY + memberCount * ENTRY_H;
        // Both null and the string "NONE" mean no companion row.
        boolean hasCompanion = companion != null && !"NONE".equals(companion);

        // A real companion row wins over the add slot; the add slot needs both leadership and
        // hasRenoAvailable.
        if (hasCompanion) {
            renderCompanionEntry(gui, panelX + PADDING, afterMembers, entryW, mouseX, mouseY);
            afterMembers += ENTRY_H;
        } else if (imLeader && hasRenoAvailable) {
            renderAddCompanionSlot(gui, panelX + PADDING, afterMembers, entryW, mouseX, mouseY);
            afterMembers += ENTRY_H;
        }

        int totalRows = getTotalDisplayRows();
        // Placed from totalRows rather than afterMembers, so with a single member the separator
        // still sits below the minimum two-row area at contentY + 30 + 72 + 2.
        int sepY = contentY + TITLE_H + totalRows * ENTRY_H + 2;
        gui.m_280509_(panelX + PADDING + 20, sepY, panelX + PANEL_W - PADDING - 20, sepY + 1, COL_SEPARATOR);

        // For three members plus a companion this yields "3+1".
        String playerCount = members.size() + (hasCompanion ? "+1" : "");
        String countStr = Component.m_237110_("gui.lanrolix.party.player_count",
                playerCount).getString();
        gui.m_280137_(f_96547_, countStr, f_96543_ / 2, sepY + 3, COL_TITLE);

        // Called last so the buttons added in rebuildButtons draw on top of the panel.
        super.m_88315_(gui, mouseX, mouseY, partialTick);
    }

    /**
     * Draws the top cap, tiles the 2-pixel middle strip down to the bottom, then draws the bottom
     * cap.
     */
    private void renderTexturedBackground(GuiGraphics gui, int panelX, int topY) {
        int totalH = getContentHeight();
        int y = topY;
        gui.m_280163_(PARTY_TEXTURE, panelX, y, TEX_TOP_U, TEX_TOP_V, TEX_TOP_W, TEX_TOP_H, TEX_W, TEX_H);
        y += TEX_TOP_H;
        // With two rows the content height is 202, so midH = 202 - 16 - 16 = 170, drawn as 85
        // strips.
        int midH = totalH - TEX_TOP_H - TEX_BOT_H;
        int drawnH = 0;
        while (drawnH < midH) {
            // Clips the last strip when midH is odd, e.g. 171 ends with a 1-pixel strip.
            int drawH = Math.min(TEX_MID_H, midH - drawnH);
            gui.m_280163_(PARTY_TEXTURE, panelX, y, TEX_MID_U, TEX_MID_V, TEX_MID_W, drawH, TEX_W, TEX_H);
            y += drawH;
            drawnH += drawH;
        }
        gui.m_280163_(PARTY_TEXTURE, panelX, y, TEX_BOT_U, TEX_BOT_V, TEX_BOT_W, TEX_BOT_H, TEX_W, TEX_H);
    }

    private void renderMemberEntry(GuiGraphics gui, int x, int y, int w,
                                    S2CPartyUpdatePacket.PartyMemberEntry entry, int mouseX, int mouseY) {
        // Inclusive on both edges, matching the hit tests in m_6375_.
        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + ENTRY_H;

        // Draw player entry using sprite atlas, split into two halves stretched to the entry width
        ResourceLocation atlas = new ResourceLocation("lanrolix", "textures/gui/dungeon_gui_atlas.png");
        // Picks the atlas row for this entry: v 320 when hovered, v 280 otherwise.
        int entryTexV = hovered ? 320 : 280;  // varies based on hover/normal
        int entryTexW = 340, entryTexH = 36;
        int renderH = 33;

        RenderSystem.enableBlend();
        // Each half of the 340-pixel source row is stretched into one half of the entry: with w =
        // 316, halfW = 158 and each gets 170 source pixels, squeezed from 36 to 33 pixels high.
        int halfW = w / 2;
        int halfTex = entryTexW / 2;
        gui.m_280411_(atlas, x, y, halfW, renderH, 0, entryTexV, halfTex, entryTexH, 512, 512);
        gui.m_280411_(atlas, x + halfW, y, w - halfW, renderH, entryTexW - halfTex, entryTexV, halfTex, entryTexH, 512, 512);
        RenderSystem.disableBlend();

        int headX = x + 14;
        int headY = y + 8;
        Minecraft mc = Minecraft.m_91087_();
        // With no connection handler nothing is drawn for the head; when the player is not in the
        // list a grey bordered square stands in.
        if (mc.m_91403_() != null) {
            PlayerInfo info = mc.m_91403_().m_104949_(entry.uuid());
            if (info != null) {
                var skin = info.m_105337_();
                // Draws the face region of the 64x64 skin at double size, then the hat overlay
                // region at 40,8 over it.
                gui.m_280411_(skin, headX, headY, HEAD_SIZE, HEAD_SIZE, 8, 8, 8, 8, 64, 64);
                gui.m_280411_(skin, headX, headY, HEAD_SIZE, HEAD_SIZE, 40, 8, 8, 8, 64, 64);
            } else {
                gui.m_280509_(headX - 1, headY - 1, headX + HEAD_SIZE + 1, headY + HEAD_SIZE + 1, 0xFF2A2A3A);
                gui.m_280509_(headX, headY, headX + HEAD_SIZE, headY + HEAD_SIZE, 0xFF555555);
            }
        }

        int nameX = headX + HEAD_SIZE + 10;
        // Centres text on the row midpoint y + 16 by subtracting half of f_96547_.f_92710_.
        int textY = y + 16 - f_96547_.f_92710_ / 2;

        // Leader rows get a 10x10 icon from the atlas at u 32, and the name moves 12 pixels right
        // to clear it.
        if (entry.leader()) {
            RenderSystem.enableBlend();
            gui.m_280411_(atlas, nameX, textY - 1, 10, 10, 32, 0, 16, 16, 512, 512);
            RenderSystem.disableBlend();
            nameX += 12;
        }

        int nameColor = entry.leader() ? COL_LEADER : COL_TEXT;
        gui.m_280056_(f_96547_, entry.name(), nameX, textY, nameColor, false);

        // Status text is right-aligned PADDING pixels inside the entry.
        if (entry.ready()) {
            String readyStr = Component.m_237115_("gui.lanrolix.party.status_ready").getString();
            int readyX = x + w - PADDING - f_96547_.m_92895_(readyStr);
            gui.m_280056_(f_96547_, readyStr, readyX, textY, COL_READY, false);
        } else {
            String waitStr = Component.m_237115_("gui.lanrolix.party.status_waiting").getString();
            int waitX = x + w - PADDING - f_96547_.m_92895_(waitStr);
            gui.m_280056_(f_96547_, waitStr, waitX, textY, COL_NOT_READY, false);
        }

        // The kick label shows only to the leader, only on hovered non-leader rows.
        if (imLeader && !entry.leader() && hovered) {
            int kickBtnW = f_96547_.m_92895_(Component.m_237115_("gui.lanrolix.party.kick").getString()) + 6;
            // Puts the kick box 8 pixels left of the status text; m_6375_ repeats this exact
            // formula, so both must change together.
            int kickX = x + w - PADDING - f_96547_.m_92895_(
                    entry.ready() ? Component.m_237115_("gui.lanrolix.party.status_ready").getString()
                                  : Component.m_237115_("gui.lanrolix.party.status_waiting").getString())
                    - kickBtnW - 8;
            gui.m_280509_(kickX - 2, textY - 2, kickX + kickBtnW, textY + f_96547_.f_92710_ + 2, 0x88442222);
            gui.m_280056_(f_96547_, Component.m_237115_("gui.lanrolix.party.kick").getString(),
                    kickX, textY, COL_KICK, false);
        }
    }

    /**
     * The companion row always shows the ready status, and the leader sees a remove marker while
     * hovering.
     */
    private void renderCompanionEntry(GuiGraphics gui, int x, int y, int w, int mouseX, int mouseY) {
        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + ENTRY_H;
        // Two overlapping rectangles, each inset by one pixel on a different axis, leave the four
        // corner pixels undrawn.
        gui.m_280509_(x + 1, y, x + w - 1, y + ENTRY_H - 3, hovered ? COL_ENTRY_HOVER : COL_ENTRY_BG);
        gui.m_280509_(x, y + 1, x + w, y + ENTRY_H - 4, hovered ? COL_ENTRY_HOVER : COL_ENTRY_BG);

        int headX = x + 8;
        int headY = y + 8;
        gui.m_280411_(RENO_HEAD_TEXTURE, headX, headY, HEAD_SIZE, HEAD_SIZE,
                0, 0, 24, 24, 24, 24);

        int nameX = headX + HEAD_SIZE + 10;
        int textY = y + 16 - f_96547_.f_92710_ / 2;
        gui.m_280056_(f_96547_, Component.m_237115_("gui.lanrolix.party.companion_reno").getString(),
                nameX, textY, COL_COMPANION, false);

        String readyStr = Component.m_237115_("gui.lanrolix.party.status_ready").getString();
        int readyX = x + w - PADDING - f_96547_.m_92895_(readyStr);
        gui.m_280056_(f_96547_, readyStr, readyX, textY, COL_READY, false);

        if (imLeader && hovered) {
            // Only a marker: m_6375_ toggles the companion on a click anywhere in the row, not
            // only on this box.
            int removeBtnW = f_96547_.m_92895_("[✕]") + 6;
            int removeX = x + w - PADDING - f_96547_.m_92895_(readyStr) - removeBtnW - 8;
            gui.m_280509_(removeX - 2, textY - 2, removeX + removeBtnW, textY + f_96547_.f_92710_ + 2, 0x88442222);
            gui.m_280056_(f_96547_, "[✕]", removeX, textY, COL_KICK, false);
        }
    }

    /**
     * Shown only to a leader with hasRenoAvailable and no companion; the click handler uses the
     * same row bounds.
     */
    private void renderAddCompanionSlot(GuiGraphics gui, int x, int y, int w, int mouseX, int mouseY) {
        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + ENTRY_H;
        gui.m_280509_(x + 1, y, x + w - 1, y + ENTRY_H - 3, hovered ? COL_ADD_HOVER : COL_ADD_SLOT);
        gui.m_280509_(x, y + 1, x + w, y + ENTRY_H - 4, hovered ? COL_ADD_HOVER : COL_ADD_SLOT);
        int textY = y + 16 - f_96547_.f_92710_ / 2;
        String plusStr = Component.m_237115_("gui.lanrolix.party.add_companion").getString();
        gui.m_280137_(f_96547_, plusStr, x + w / 2, textY, hovered ? 0xFFFFFFFF : 0xFFAAAAAA);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; every other button goes straight to super.
        if (button == 0) {
            int panelX = (f_96543_ - PANEL_W) / 2;
            int topY = (f_96544_ - getContentHeight()) / 2;
            int contentY = topY + TEX_TOP_H;
            int entryY = contentY + TITLE_H;
            int entryW = PANEL_W - PADDING * 2;
            int entryX = panelX + PADDING;

            if (imLeader) {
                // y moves on for every member, leader included, so each kick box lines up with the
                // row render drew it in.
                int y = entryY;
                for (S2CPartyUpdatePacket.PartyMemberEntry member : members) {
                    if (!member.leader()) {
                        int textY = y + 16 - f_96547_.f_92710_ / 2;
                        String statusStr = member.ready()
                                ? Component.m_237115_("gui.lanrolix.party.status_ready").getString()
                                : Component.m_237115_("gui.lanrolix.party.status_waiting").getString();
                        int kickBtnW = f_96547_.m_92895_(Component.m_237115_("gui.lanrolix.party.kick").getString()) + 6;
                        int kickX = entryX + entryW - PADDING - f_96547_.m_92895_(statusStr) - kickBtnW - 8;
                        // Uses the same box as the drawn kick highlight, but does not check
                        // whether the row is hovered.
                        if (mouseX >= kickX - 2 && mouseX <= kickX + kickBtnW
                                && mouseY >= textY - 2 && mouseY <= textY + f_96547_.f_92710_ + 2) {
                            LanrolixPackets.INSTANCE.sendToServer(
                                    new C2SPartyActionPacket(gatePos, C2SPartyActionPacket.Action.KICK, member.uuid()));
                            // Returning true consumes the click so super never sees it.
                            return true;
                        }
                    }
                    y += ENTRY_H;
                }
            }

            int memberCount = members.size();
            int afterMembers = entryY + memberCount * ENTRY_H;
            boolean hasCompanion = companion != null && !"NONE".equals(companion);
            // A click anywhere in the companion row by the leader sends TOGGLE_COMPANION, the same
            // action the add slot sends.
            if (hasCompanion) {
                if (imLeader && mouseX >= entryX && mouseX <= entryX + entryW
                        && mouseY >= afterMembers && mouseY <= afterMembers + ENTRY_H) {
                    sendAction(C2SPartyActionPacket.Action.TOGGLE_COMPANION);
                    return true;
                }
            } else if (imLeader && hasRenoAvailable) {
                if (mouseX >= entryX && mouseX <= entryX + entryW
                        && mouseY >= afterMembers && mouseY <= afterMembers + ENTRY_H) {
                    sendAction(C2SPartyActionPacket.Action.TOGGLE_COMPANION);
                    return true;
                }
            }
        }
        // Clicks outside the custom hit areas fall through to super.
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Members plus one row for a companion or the add slot, never fewer than 2: one member alone
     * gives 2, three members with a companion give 4.
     */
    private int getTotalDisplayRows() {
        int rows = members.size();
        boolean hasCompanion = companion != null && !"NONE".equals(companion);
        // Reads imLeader, so the add-slot row is counted only after rebuildButtons has run.
        if (hasCompanion || (imLeader && hasRenoAvailable)) rows += 1;
        return Math.max(2, rows);
    }

    private int getContentHeight() {
        int totalRows = getTotalDisplayRows();
        int listH = totalRows * ENTRY_H;
        // Fixed parts are the caps, title, a 16-pixel gap and the button area; two rows give 16 +
        // 30 + 72 + 16 + 20 + 4 + 20 + 8 + 16 = 202.
        return TEX_TOP_H + TITLE_H + listH + 16 + 20 + 4 + 20 + 8 + TEX_BOT_H;
    }

    private void sendAction(C2SPartyActionPacket.Action action) {
        // Sends no target UUID; KICK is the only action built with one, in m_6375_.
        LanrolixPackets.INSTANCE.sendToServer(new C2SPartyActionPacket(gatePos, action));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
