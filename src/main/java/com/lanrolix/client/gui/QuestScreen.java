/*
 * Shows a three-column quest log built from one quest-state packet sent by the server. On setup
 * the screen sizes a centred panel, adds a show/hide-completed button, and turns the packet's
 * flags, counters and tick timers into per-column lists of row objects, each of which reports its
 * own height and draws itself. The render, click and scroll handlers all walk those lists with the
 * same column geometry, so a click lands on the row drawn under it. Besides the per-column scroll
 * offsets, user input changes only the expanded-row set and the hide flag, and a change to either
 * rebuilds the lists from the unchanged packet.
 */
package com.lanrolix.client.gui;

import com.lanrolix.network.S2CQuestDataPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

// Quest log screen: 3-column scrollable layout, wrapped descriptions, expandable rows
public class QuestScreen extends Screen {

    /**
     * Translation key resolved through Component; the render method looks the same key up again
     * for the heading it draws.
     */
    private static final Component TITLE = Component.m_237115_("gui.lanrolix.quests.title");

    /**
     * 9-slice panel texture; renderNineSlice reads it as a TEX_SIZE-square image whose outer
     * BORDER pixels form the frame.
     */
    private static final ResourceLocation PANEL_TEXTURE =
            new ResourceLocation("lanrolix", "textures/gui/quest_panel.png");

    /**
     * Pixel size of the panel texture on both axes, passed as the texture width and height to
     * every blit.
     */
    private static final int TEX_SIZE = 256;
    /**
     * Frame thickness in pixels, used both as the texture corner size and as the inset of the
     * content area from the panel edge.
     */
    private static final int BORDER   = 7;

    /**
     * Quest progress snapshot; nothing here modifies it, so every rebuild of the columns derives
     * its rows from these same values.
     */
    private final S2CQuestDataPacket data;

    // Scroll offsets: one per column (category)
    private final float[] scrollOffsets = {0f, 0f, 0f};
    // Content heights: one per column
    private final int[]   contentHeights = {0, 0, 0};

    // Column entries: [0]=Technology/History, [1]=Story, [2]=Special
    private final List<List<Entry>> columns = new ArrayList<>();

    /**
     * Panel rectangle in screen coordinates, set during setup and read by the rendering, click and
     * scroll code; all four are zero until setup runs.
     */
    private int panelX, panelY, panelW, panelH;
    /**
     * Width of one column. Example: a 480-wide screen gives panelW 420 and colW (420 - 14 - 16) /
     * 3 = 130, and columns start 134 pixels apart (colW plus a 4-pixel gap).
     */
    private int colW;

    // Toggle visibility of completed quests
    private boolean hideCompleted = false;
    // Keys of expanded rows
    private final Set<String> expandedKeys = new HashSet<>();

    /**
     * Private, so instances come only from openWithData.
     */
    private QuestScreen(S2CQuestDataPacket data) {
        super(TITLE);
        this.data = data;
    }

    /**
     * Builds a screen for the given packet and hands it to the client instance to display.
     */
    public static void openWithData(S2CQuestDataPacket data) {
        Minecraft.m_91087_().m_91152_(new QuestScreen(data));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // The panel is capped at 420x280, otherwise leaving 10 pixels each side and 40 pixels of
        // height in total, and it is shifted up 5 pixels so the 16-pixel toggle button placed 4
        // pixels below it stays on screen. Example: a 270-high screen gives panelH 230 and panelY
        // 15, so the button spans y 249 to 265.
        panelW = Math.min(this.f_96543_ - 20, 420);
        panelH = Math.min(this.f_96544_ - 40, 280);
        panelX = (this.f_96543_ - panelW) / 2;
        panelY = (this.f_96544_ - panelH) / 2 - 5;

        // Takes off both borders and 16 pixels of spacing, then splits the rest into three equal
        // columns; integer division drops any remainder.
        colW = (panelW - BORDER * 2 - 16) / 3;

        // Toggle button
        String toggleLabel = hideCompleted
                ? Component.m_237115_("gui.lanrolix.quests.show_done").getString()
                : Component.m_237115_("gui.lanrolix.quests.hide_done").getString();
        // The button spans the panel's full width just below it. Its label names the action a
        // press will take, so while completed quests are hidden it offers to show them.
        this.m_142416_(Button.m_253074_(
                Component.m_237113_(toggleLabel),
                btn -> {
                    // Flipping the flag alone would change nothing visible, because the label and
                    // the row lists are only produced in this setup method; that is why the
                    // rebuild marked reload follows it.
                    hideCompleted = !hideCompleted;
                    this.m_232761_(); // reload
                }
        ).m_252987_(panelX, panelY + panelH + 4, panelW, 16).m_253136_());

        // The lists are cleared and recreated because setup can run more than once on the same
        // screen and buildColumns only appends.
        columns.clear();
        columns.add(new ArrayList<>());
        columns.add(new ArrayList<>());
        columns.add(new ArrayList<>());
        // Must come after colW is set, since buildColumns sums row heights at that width.
        buildColumns();
    }

    // ── Entry types ───────────────────────────────────────────────────────────────

    private interface Entry {
        /**
         * The value must depend only on font and width and must match what render draws, because
         * drawing, click hit-testing and contentHeights all stack rows using it.
         */
        int getHeight(Font font, int maxW);
        void render(GuiGraphics g, int x, int y, int maxW, Font font);
        /** Returns the quest key for expand/collapse, or null if not expandable. */
        default String getKey() { return null; }
    }

    // Section header
    private record HeaderEntry(String title) implements Entry {
        /**
         * Fixed 16 pixels: text at y+4 and a one-pixel underline at y+14.
         */
        public int getHeight(Font font, int maxW) { return 16; }
        public void render(GuiGraphics g, int x, int y, int maxW, Font font) {
            // Trimmed with a 2-pixel inset on each side to match the underline, then centred by
            // its measured width.
            String trimmed = trimToWidth(font, title, maxW - 4);
            int tw = font.m_92895_(trimmed);
            g.m_280056_(font, trimmed, x + maxW / 2 - tw / 2, y + 4, 0xFFFFFFFF, false);
            g.m_280509_(x + 2, y + 14, x + maxW - 2, y + 15, 0xAAFFFFFF);
        }
    }

    // Row with checkbox; clickable to expand; green strikethrough when done
    private static class QuestEntry implements Entry {
        /**
         * Fields are fixed at build time; expanding a row means building a new entry with expanded
         * set, not changing this one.
         */
        final String key;
        final String title;
        final String desc;
        final boolean done;
        final boolean expanded;

        QuestEntry(String key, String title, String desc, boolean done, boolean expanded) {
            this.key = key; this.title = title; this.desc = desc;
            this.done = done; this.expanded = expanded;
        }

        public String getKey() { return key; }

        /**
         * Collapsed rows take 12 pixels; expanded ones add 10 per wrapped description line plus 2
         * of padding, so a three-line description gives 12 + 30 + 2 = 44. The wrap width maxW - 14
         * matches render's so both count the same lines.
         */
        public int getHeight(Font font, int maxW) {
            if (expanded && !desc.isEmpty()) {
                List<String> lines = wrapText(font, desc, maxW - 14);
                return 12 + lines.size() * 10 + 2;
            }
            return 12;
        }

        public void render(GuiGraphics g, int x, int y, int maxW, Font font) {
            // Colour and strikethrough travel as § formatting codes inside the string. Done rows
            // get a green check mark and strikethrough, open rows a white circle, and a right or
            // down arrow marks a description that can be opened or is open.
            String icon = done ? "\u00a7a\u2714 " : "\u00a7f\u25cb ";
            String rawTitle = done ? "\u00a7a\u00a7m" + title : "\u00a7f" + title;
            String fullTitle = icon + rawTitle;
            if (!desc.isEmpty() && !expanded) fullTitle += " \u00a7f\u25b6"; // ▶
            else if (!desc.isEmpty() && expanded) fullTitle += " \u00a7f\u25bc"; // ▼

            // The whole line, codes and arrow included, is trimmed to the column, so a long title
            // loses its arrow first.
            g.m_280056_(font, trimToWidth(font, fullTitle, maxW - 4), x + 2, y + 1, 0xFFFFFFFF, false);

            if (!desc.isEmpty() && expanded) {
                // Description lines are indented 12 pixels, which leaves 2 pixels to their right
                // inside the maxW - 14 wrap width.
                List<String> lines = wrapText(font, desc, maxW - 14);
                int lineY = y + 12;
                for (String line : lines) {
                    g.m_280056_(font, "\u00a7f" + line, x + 12, lineY, 0xFFDDDDDD, false);
                    lineY += 10;
                }
            }
        }
    }

    // Row for Special category: yellow ✔/○ checkbox; clickable to expand
    private static class SpecialQuestEntry implements Entry {
        /**
         * Same layout and height rule as QuestEntry, so both kinds stack identically; only the
         * colouring differs.
         */
        final String key;
        final String title;
        final String desc;
        final boolean done;
        final boolean expanded;

        SpecialQuestEntry(String key, String title, String desc, boolean done, boolean expanded) {
            this.key = key; this.title = title; this.desc = desc;
            this.done = done; this.expanded = expanded;
        }

        public String getKey() { return key; }

        public int getHeight(Font font, int maxW) {
            if (expanded && !desc.isEmpty()) {
                List<String> lines = wrapText(font, desc, maxW - 14);
                return 12 + lines.size() * 10 + 2;
            }
            return 12;
        }

        public void render(GuiGraphics g, int x, int y, int maxW, Font font) {
            // Yellow is used whether done or not, so done and open rows differ only by icon and
            // strikethrough.
            String icon = done ? "\u00a7e\u2714 " : "\u00a7e\u25cb ";
            String rawTitle = done ? "\u00a7e\u00a7m" + title : "\u00a7e" + title;
            String fullTitle = icon + rawTitle;
            if (!desc.isEmpty() && !expanded) fullTitle += " \u00a7e\u25b6";
            else if (!desc.isEmpty() && expanded) fullTitle += " \u00a7e\u25bc";

            g.m_280056_(font, trimToWidth(font, fullTitle, maxW - 4), x + 2, y + 1, 0xFFFFFF55, false);

            if (!desc.isEmpty() && expanded) {
                List<String> lines = wrapText(font, desc, maxW - 14);
                int lineY = y + 12;
                for (String line : lines) {
                    g.m_280056_(font, "\u00a7e" + line, x + 12, lineY, 0xFFFFFF55, false);
                    lineY += 10;
                }
            }
        }
    }

    // Hint row (yellow italic)
    private record HintEntry(String hint) implements Entry {
        /**
         * No title line: the height is the wrapped lines at 10 pixels each plus 2, and wrapText
         * returns at least one line, so a hint never has zero height.
         */
        public int getHeight(Font font, int maxW) {
            List<String> lines = wrapText(font, hint, maxW - 14);
            return lines.size() * 10 + 2;
        }
        public void render(GuiGraphics g, int x, int y, int maxW, Font font) {
            List<String> lines = wrapText(font, hint, maxW - 14);
            int lineY = y + 1;
            for (String line : lines) {
                g.m_280056_(font, "\u00a7e\u00a7o" + line, x + 12, lineY, 0xFFFFFF55, false);
                lineY += 10;
            }
        }
    }

    // Gray text for empty category
    private record EmptyEntry(String text) implements Entry {
        public int getHeight(Font font, int maxW) { return 14; }
        public void render(GuiGraphics g, int x, int y, int maxW, Font font) {
            // Trimmed to maxW - 6 so the text fits after its 4-pixel indent.
            g.m_280056_(font, "\u00a77" + trimToWidth(font, text, maxW - 6), x + 4, y + 3, 0xFFBBBBBB, false);
        }
    }

    // Affinity display row with heart icon and progress bar
    private record AffinityEntry(String label, int value) implements Entry {
        /**
         * Fixed 16 pixels: the label line at y+1 and a 3-pixel bar at y+10.
         */
        public int getHeight(Font font, int maxW) { return 16; }
        public void render(GuiGraphics g, int x, int y, int maxW, Font font) {
            // The heart colour steps at 15, 40, 65 and 85, and the bar colour below uses the same
            // bands, so the two match; a value of 50 falls in the third, yellow, band.
            String heart = value <= 15 ? "\u00a74\u2764" : value <= 40 ? "\u00a7c\u2764" : value <= 65 ? "\u00a7e\u2764" : value <= 85 ? "\u00a7a\u2764" : "\u00a76\u2764";
            String text = label + " " + heart + " \u00a7f" + value;
            g.m_280056_(font, "\u00a7f" + trimToWidth(font, text, maxW - 14), x + 12, y + 1, 0xFFFFFFFF, false);
            int barX = x + 12, barY = y + 10, barW = maxW - 24;
            // The bar is skipped in very narrow columns where maxW - 24 is 4 or less.
            if (barW > 4) {
                g.m_280509_(barX, barY, barX + barW, barY + 3, 0x66FFFFFF);
                // The value is read as a percentage clamped to 0..1, so a negative value draws an
                // empty bar and anything above 100 a full one. With colW 130 the bar is 106 wide
                // and a value of 50 fills 53 pixels.
                int filled = (int)(barW * Mth.m_14036_(value / 100f, 0f, 1f));
                int c = value <= 15 ? 0xFFFF4444 : value <= 40 ? 0xFFFF5555 : value <= 65 ? 0xFFFFFF55 : value <= 85 ? 0xFF55FF55 : 0xFFFFAA00;
                g.m_280509_(barX, barY, barX + filled, barY + 3, c);
            }
        }
    }

    // Centred info row
    private record InfoEntry(String text) implements Entry {
        public int getHeight(Font font, int maxW) { return 14; }
        public void render(GuiGraphics g, int x, int y, int maxW, Font font) {
            // Trimmed to maxW - 8 and centred by the measured width of the trimmed text.
            String trimmed = trimToWidth(font, text, maxW - 8);
            int tw = font.m_92895_(trimmed);
            g.m_280056_(font, "\u00a7e\u00a7o" + trimmed, x + maxW / 2 - tw / 2, y + 3, 0xFFFFFF55, false);
        }
    }

    // ── Word-wrap helper ──────────────────────────────────────────────────────────

    private static String trimToWidth(Font font, String text, int maxPixels) {
        // A non-positive width gives an empty string, and so does a width too narrow to hold the
        // ".." marker.
        if (maxPixels <= 0) return "";
        if (font.m_92895_(text) <= maxPixels) return text;
        // Use a plain ".." as the ellipsis
        String ellipsis = "..";
        int ellW = font.m_92895_(ellipsis);
        if (maxPixels <= ellW) return "";
        // Drops one trailing character at a time and keeps the longest prefix that fits together
        // with ".."; if no prefix of one or more characters fits, only ".." is returned. Example:
        // if "Wrench" is too wide but "Wre" plus ".." fits, the result is "Wre..". Each step
        // measures the text again, so cost grows with its length.
        for (int i = text.length() - 1; i > 0; i--) {
            String sub = text.substring(0, i);
            if (font.m_92895_(sub) + ellW <= maxPixels) return sub + ellipsis;
        }
        return ellipsis;
    }

    /**
     * Greedy word wrap: words join the current line while the joined text fits maxPixels, and a
     * word that does not fit starts a new line. Splitting is on single spaces only, so a newline
     * in the text is not a break.
     */
    private static List<String> wrapText(Font font, String text, int maxPixels) {
        List<String> lines = new ArrayList<>();
        // A non-positive width returns one empty line rather than an empty list, so callers can
        // count on at least one line.
        if (maxPixels <= 0) { lines.add(""); return lines; }
        String[] words = text.split(" ");
        StringBuilder currentLine = new StringBuilder();
        for (String word : words) {
            String test = currentLine.isEmpty() ? word : currentLine + " " + word;
            if (font.m_92895_(test) <= maxPixels) {
                currentLine = new StringBuilder(test);
            } else {
                if (!currentLine.isEmpty()) {
                    lines.add(currentLine.toString());
                }
                // If the single word itself doesn't fit, trim it with ellipsis and still emit a line
                if (font.m_92895_(word) > maxPixels) {
                    // A word wider than a whole line gets its own trimmed line, and the next word
                    // starts a fresh line.
                    lines.add(trimToWidth(font, word, maxPixels));
                    currentLine = new StringBuilder();
                } else {
                    currentLine = new StringBuilder(word);
                }
            }
        }
        if (!currentLine.isEmpty()) lines.add(currentLine.toString());
        // Keeps one line even for empty text, so hint heights stay above zero.
        if (lines.isEmpty()) lines.add("");
        return lines;
    }

    // ── Build column entry lists ──────────────────────────────────────────────────

    private void buildColumns() {
        // Appends to the three lists without clearing them, so callers clear them first; setup and
        // the click handler both do. Rows are gated by packet flags, so a quest is listed only
        // once the step before it is done or it is done itself.
        List<Entry> techCol    = columns.get(0);
        List<Entry> storyCol   = columns.get(1);
        List<Entry> specialCol = columns.get(2);

        // ── Column 0: Technology/History ──────────────────────────────────────
        techCol.add(new HeaderEntry(t("quest.lanrolix.cat.tech")));
        // Until any tech flag is set the column shows a placeholder instead of quests.
        boolean techHasAny = data.hasBronze || data.hasLanrolix
                || data.hasWrench || data.hasAccel || data.hasVault;

        if (!techHasAny) {
            techCol.add(new EmptyEntry(t("quest.lanrolix.no_quests")));
        } else {
            addQuest(techCol, "quest.lanrolix.bronze", data.hasBronze);
            // The ingot appears once bronze is done, and the wrench, accelerator and vault only
            // once the ingot is done. Done rows vanish while hideCompleted is on, but the gating
            // still reads the raw flags, so later rows stay listed.
            if (data.hasBronze || data.hasLanrolix) {
                addQuest(techCol, "quest.lanrolix.ingot", data.hasLanrolix);
            }
            if (data.hasLanrolix) {
                addQuest(techCol, "quest.lanrolix.wrench", data.hasWrench);
                addQuest(techCol, "quest.lanrolix.accelerator", data.hasAccel);
                addQuest(techCol, "quest.lanrolix.vault", data.hasVault);
            }
            // The all-done banner ignores hideCompleted, so it can be the only row under the
            // header.
            if (data.hasBronze && data.hasLanrolix && data.hasWrench
                    && data.hasAccel && data.hasVault) {
                techCol.add(new InfoEntry(t("quest.lanrolix.all_done")));
            }
        }

        // ── Column 1: Story ───────────────────────────────────────────────────
        storyCol.add(new HeaderEntry(t("quest.lanrolix.cat.story")));
        // The story column opens once bronze (shared with the tech column) or any story flag is
        // set.
        boolean storyHasAny = data.hasBronze
                || data.hasMaestro || data.hasLanrolixFrog
                || data.hasDoubleFrog || data.hasDevil;

        if (!storyHasAny) {
            storyCol.add(new EmptyEntry(t("quest.lanrolix.no_quests")));
        } else {
            // MAESTRO FLAVOUR
            if (data.hasBronze || data.hasMaestro) {
                addQuest(storyCol, "quest.lanrolix.maestro", data.hasMaestro);
                if (data.hasMaestro) {
                    storyCol.add(new AffinityEntry(t("quest.lanrolix.affinity.maestro"), data.maestroAffinity));
                }
                if (data.hasMaestro && !data.hasLanrolixFrog) {
                    storyCol.add(new HintEntry(t("quest.lanrolix.hint.lanrolix_frog")));
                }
                if (data.hasMaestro) {
                    // Timers are in game ticks; dividing by 20 gives seconds, then minutes and
                    // zero-padded seconds. Example: 2500 ticks is 125 seconds, shown as 2:05.
                    // While it runs, the countdown hint stands in for the quest row.
                    if (data.maestroQuestTimer > 0) {
                        int secs = (int)(data.maestroQuestTimer / 20L);
                        int min = secs / 60, sec = secs % 60;
                        storyCol.add(new HintEntry(t("quest.lanrolix.maestro.cond2.title") + " \u00a7e(\u23f1 " + min + ":" + String.format("%02d", sec) + ")"));
                    } else {
                        addQuest(storyCol, "quest.lanrolix.maestro.cond2", data.maestroQuest);
                    }
                    // The boost quest counts up to 5: below 5 it shows progress and a how-to hint,
                    // at 5 it is drawn done with any countdown under it. It is built by hand
                    // rather than through addQuest so the progress can join the title and
                    // hideCompleted does not remove it.
                    if (data.maestroQuest && !data.maestroBoost) {
                        boolean boosting5 = data.maestroBoostCount >= 5;
                        boolean expanded = expandedKeys.contains("quest.lanrolix.maestro_boost");
                        String title = t("quest.lanrolix.maestro_boost.title");
                        String progress = " (" + data.maestroBoostCount + "/5)";
                        storyCol.add(new QuestEntry("quest.lanrolix.maestro_boost", title + progress, t("quest.lanrolix.maestro_boost.desc"), boosting5, expanded));
                        if (boosting5 && data.maestroBoostTimer > 0) {
                            int secs = (int)(data.maestroBoostTimer / 20L);
                            int min = secs / 60, sec = secs % 60;
                            storyCol.add(new HintEntry("\u00a7e\u23f1 " + min + ":" + String.format("%02d", sec)));
                        } else if (!boosting5) {
                            storyCol.add(new HintEntry(t("quest.lanrolix.maestro_boost.hint")));
                        }
                    } else if (data.maestroBoost) {
                        // A finished boost stays listed with a reward hint until the reward flag
                        // is set; only after that does it follow hideCompleted through addQuest.
                        if (!data.maestroRewardGiven) {
                            boolean expanded = expandedKeys.contains("quest.lanrolix.maestro_boost");
                            String title = t("quest.lanrolix.maestro_boost.title");
                            storyCol.add(new QuestEntry("quest.lanrolix.maestro_boost", title + " \u00a7a\u2714", t("quest.lanrolix.maestro_boost.desc"), true, expanded));
                            storyCol.add(new HintEntry("\u00a7e" + t("quest.lanrolix.maestro_boost.reward_hint")));
                        } else if (!hideCompleted) {
                            addQuest(storyCol, "quest.lanrolix.maestro_boost", true);
                        }
                    }
                }
            }
            // DEVIL FLAVOUR
            if (data.hasMaestro || data.hasLanrolixFrog) {
                // Each devil step is listed once the previous step or the step itself is done, the
                // same gating as the tech column.
                addQuest(storyCol, "quest.lanrolix.lanrolix_frog", data.hasLanrolixFrog);
            }
            if (data.hasLanrolixFrog || data.hasDoubleFrog) {
                addQuest(storyCol, "quest.lanrolix.double_frog", data.hasDoubleFrog);
                if (data.hasDoubleFrog && !data.hasDevil) {
                    storyCol.add(new HintEntry(t("quest.lanrolix.hint.devil")));
                }
            }
            if (data.hasDoubleFrog || data.hasDevil) {
                addQuest(storyCol, "quest.lanrolix.devil", data.hasDevil);
                if (data.hasDevil) {
                    storyCol.add(new AffinityEntry(t("quest.lanrolix.affinity.devil"), data.devilAffinity));
                    // Same tick countdown, progress and reward handling as the maestro branch, on
                    // the devil fields and keys.
                    if (data.timerRemaining > 0) {
                        int secs = (int)(data.timerRemaining / 20L);
                        int min = secs / 60, sec = secs % 60;
                        storyCol.add(new HintEntry(t("quest.lanrolix.devil.cond2.title") + " \u00a7e(\u23f1 " + min + ":" + String.format("%02d", sec) + ")"));
                    } else {
                        addQuest(storyCol, "quest.lanrolix.devil.cond2", data.devilDialog2);
                    }
                    // Progress row keyed "quest.lanrolix.devil_protect", so its expansion survives
                    // rebuilds just like the maestro boost row.
                    if (data.devilDialog2 && !data.devilProtect) {
                        boolean protecting5 = data.devilProtectCount >= 5;
                        boolean expanded = expandedKeys.contains("quest.lanrolix.devil_protect");
                        String title = t("quest.lanrolix.devil_protect.title");
                        String progress = " (" + data.devilProtectCount + "/5)";
                        storyCol.add(new QuestEntry("quest.lanrolix.devil_protect", title + progress, t("quest.lanrolix.devil_protect.desc"), protecting5, expanded));
                        if (protecting5 && data.devilProtectTimer > 0) {
                            int secs = (int)(data.devilProtectTimer / 20L);
                            int min = secs / 60, sec = secs % 60;
                            storyCol.add(new HintEntry("\u00a7e\u23f1 " + min + ":" + String.format("%02d", sec)));
                        } else if (!protecting5) {
                            storyCol.add(new HintEntry(t("quest.lanrolix.devil_protect.hint")));
                        }
                    } else if (data.devilProtect) {
                        if (!data.devilRewardGiven) {
                            boolean expanded = expandedKeys.contains("quest.lanrolix.devil_protect");
                            String title = t("quest.lanrolix.devil_protect.title");
                            storyCol.add(new QuestEntry("quest.lanrolix.devil_protect", title + " \u00a7a\u2714", t("quest.lanrolix.devil_protect.desc"), true, expanded));
                            storyCol.add(new HintEntry("\u00a7e" + t("quest.lanrolix.devil_protect.reward_hint")));
                        } else if (!hideCompleted) {
                            addQuest(storyCol, "quest.lanrolix.devil_protect", true);
                        }
                    }
                }
            }
            // VERSION END
            if (data.hasBronze && data.hasMaestro && data.hasLanrolixFrog
                    && data.hasDoubleFrog && data.hasDevil && data.devilDialog2
                    && data.devilProtect && data.maestroQuest && data.maestroBoost) {
                // The closing banner needs every story milestone, bronze included, and like the
                // tech banner it ignores hideCompleted.
                storyCol.add(new InfoEntry(t("quest.lanrolix.version_end")));
            }
        }

        // ── Column 2: Special ─────────────────────────────────────────────────
        specialCol.add(new HeaderEntry(t("quest.lanrolix.cat.special")));

        // Vault Hoarder: shown unless completed while completed quests are hidden
        if (data.vaultHoarder) {
            if (!hideCompleted) {
                specialCol.add(new SpecialQuestEntry(
                        "special.vault_hoarder",
                        t("quest.lanrolix.vault_hoarder.title"),
                        t("quest.lanrolix.vault_hoarder.desc_done"),
                        true,
                        expandedKeys.contains("special.vault_hoarder")));
            }
        } else {
            // The unfinished form uses a hint as its description; both forms share one expand key,
            // so a row opened before completion is still open after it.
            specialCol.add(new SpecialQuestEntry(
                    "special.vault_hoarder",
                    t("quest.lanrolix.vault_hoarder.title"),
                    t("quest.lanrolix.vault_hoarder.hint"),
                    false,
                    expandedKeys.contains("special.vault_hoarder")));
        }

        // Recompute heights for each column
        for (int i = 0; i < 3; i++) {
            // Heights are summed at colW; scroll clamping and the scrollbar rely on these totals
            // matching the heights used when drawing.
            int h = 0;
            for (Entry e : columns.get(i)) h += e.getHeight(this.f_96547_, colW);
            contentHeights[i] = h;
        }
    }

    /** Add a QuestEntry to the given column, respecting hideCompleted. */
    private void addQuest(List<Entry> col, String keyBase, boolean done) {
        // Done rows are left out entirely while hideCompleted is set, so they cannot be expanded
        // either.
        if (done && hideCompleted) return;
        // Expansion is looked up by the key base, the same string getKey returns and the click
        // handler toggles.
        boolean expanded = expandedKeys.contains(keyBase);
        col.add(new QuestEntry(
                keyBase,
                t(keyBase + ".title"),
                t(keyBase + ".desc"),
                done, expanded));
    }

    // ── Click handling ────────────────────────────────────────────────────────────

    private static String t(String key) {
        // Resolves a translation key to display text at build time, so rows hold plain strings.
        return Component.m_237115_(key).getString();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button (0) is handled here; other buttons go straight to the base class.
        if (button == 0) {
            // This geometry must match the render method: content starts 14 pixels below the top
            // border, under the title, and the band is the panel height minus both borders and
            // that strip. Example: panelY 15 and panelH 230 give a band from y 36, 202 pixels
            // high.
            int contentTopY = panelY + BORDER + 14;
            int visibleH    = panelH - BORDER * 2 - 14;
            for (int col = 0; col < 3; col++) {
                int colX = panelX + BORDER + 2 + col * (colW + 4);
                if (mouseX >= colX && mouseX < colX + colW
                        && mouseY >= contentTopY && mouseY < contentTopY + visibleH) {
                    // Check each entry in this column
                    int drawY = contentTopY - (int) scrollOffsets[col];
                    // Walks rows down from the scrolled top, adding each height, to find the row
                    // under the cursor; the offset used is the one last clamped by render.
                    for (Entry entry : columns.get(col)) {
                        int h = entry.getHeight(this.f_96547_, colW);
                        if (mouseY >= drawY && mouseY < drawY + h) {
                            String key = entry.getKey();
                            if (key != null) {
                                // Toggles the key: a second click on the same row collapses it.
                                if (expandedKeys.contains(key)) expandedKeys.remove(key);
                                else expandedKeys.add(key);
                                // Rebuild columns with updated expansion state
                                columns.get(0).clear();
                                columns.get(1).clear();
                                columns.get(2).clear();
                                buildColumns();
                                return true;
                            }
                            // A clicked row without a key (header, hint, bar or info) ends the
                            // search, and the click goes on to the base class.
                            break;
                        }
                        drawY += h;
                    }
                }
            }
        }
        // Lets the base class route the click to its widgets, such as the toggle button.
        return super.m_6375_(mouseX, mouseY, button);
    }

    // ── Rendering ─────────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen before the panel is drawn over it.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x88000000);
        renderNineSlice(graphics, panelX, panelY, panelW, panelH);

        // Title
        String title = t("gui.lanrolix.quests.title");
        // Centred by measured width, with a shadow unlike the row text.
        int titleW = this.f_96547_.m_92895_(title);
        graphics.m_280056_(this.f_96547_, title,
                panelX + panelW / 2 - titleW / 2,
                panelY + BORDER + 2, 0xFFFFFFFF, true);

        // Same band as the click handler; changing one without the other puts clicks on the wrong
        // rows.
        int contentTopY = panelY + BORDER + 14;
        int visibleH    = panelH - BORDER * 2 - 14;

        for (int col = 0; col < 3; col++) {
            int colX = panelX + BORDER + 2 + col * (colW + 4);

            // Column divider
            if (col > 0) {
                graphics.m_280509_(colX - 3, contentTopY, colX - 2,
                        contentTopY + visibleH, 0x33FFFFFF);
            }

            // Clamp scroll for this column
            int maxScroll = Math.max(0, contentHeights[col] - visibleH);
            // Clamping happens here, while drawing, not in the scroll handler, so an offset the
            // wheel pushed out of range is corrected on the next frame. Example: 404 pixels of
            // content in a 202-pixel band allow offsets 0 to 202.
            scrollOffsets[col] = Mth.m_14036_(scrollOffsets[col], 0, maxScroll);

            // Limits drawing to the column's band so partly visible rows are cut at its edges; the
            // matching call after the loop lifts the limit before the next column.
            graphics.m_280588_(colX, contentTopY, colX + colW, contentTopY + visibleH);
            int drawY = contentTopY - (int) scrollOffsets[col];
            for (Entry entry : columns.get(col)) {
                int h = entry.getHeight(this.f_96547_, colW);
                // Rows wholly outside the band are not drawn but still advance drawY, so later
                // rows keep their positions.
                if (drawY + h > contentTopY && drawY < contentTopY + visibleH) {
                    entry.render(graphics, colX, drawY, colW, this.f_96547_);
                }
                drawY += h;
            }
            graphics.m_280618_();

            // Scrollbar for this column
            if (contentHeights[col] > visibleH) {
                // Thumb length is the visible fraction of the content times the band, at least 6
                // pixels: 202 / 404 * 202 gives 101. The thumb then moves over the remaining 101
                // pixels in proportion to the offset, over the last 2 pixels of the column.
                int barH = Math.max(6, (int)((float) visibleH / contentHeights[col] * visibleH));
                float ratio = maxScroll > 0 ? scrollOffsets[col] / maxScroll : 0f;
                int barY = contentTopY + (int)((visibleH - barH) * ratio);
                int barX = colX + colW - 2;
                graphics.m_280509_(barX, barY, barX + 2, barY + barH, 0xFF8B7D5A);
            }
        }

        // Drawn last so the toggle button sits on top of the panel.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scroll only the column the mouse is over
        for (int col = 0; col < 3; col++) {
            // Only the x position is tested, so the wheel scrolls a column at any height; outside
            // every column all three scroll together and render clamps each afterwards.
            int colX = panelX + BORDER + 2 + col * (colW + 4);
            if (mouseX >= colX && mouseX < colX + colW) {
                // Ten pixels per wheel step, subtracted so scrolling up lowers the offset toward
                // the top.
                scrollOffsets[col] -= (float)(delta * 10);
                return true;
            }
        }
        // Fallback: scroll all
        for (int col = 0; col < 3; col++)
            scrollOffsets[col] -= (float)(delta * 10);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape (GLFW key code 256) is handled here and reported as consumed.
        if (keyCode == 256) { this.m_7379_(); return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() { return false; }

    private void renderNineSlice(GuiGraphics g, int x, int y, int w, int h) {
        // Short names for the border and texture size; br is the texture coordinate where the
        // right and bottom strips begin, 249 with the current constants.
        int b = BORDER, t = TEX_SIZE;
        int iw = w - b*2, ih = h - b*2;
        int br = t - b;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The first four calls copy the BORDER-square corners unscaled, the next four stretch the
        // middle 242-pixel edge strips to the panel's inner width or height, and the last
        // stretches the texture's centre over the inner area. Blending is on around them so
        // transparent texture pixels let the dimmed background show.
        g.m_280411_(PANEL_TEXTURE, x,       y,       b,  b,  0,     0,     b,    b,    t, t);
        g.m_280411_(PANEL_TEXTURE, x+w-b,   y,       b,  b,  br,    0,     b,    b,    t, t);
        g.m_280411_(PANEL_TEXTURE, x,       y+h-b,   b,  b,  0,     br,    b,    b,    t, t);
        g.m_280411_(PANEL_TEXTURE, x+w-b,   y+h-b,   b,  b,  br,    br,    b,    b,    t, t);
        g.m_280411_(PANEL_TEXTURE, x+b,     y,       iw, b,  b,     0,     t-b*2,b,    t, t);
        g.m_280411_(PANEL_TEXTURE, x+b,     y+h-b,   iw, b,  b,     br,    t-b*2,b,    t, t);
        g.m_280411_(PANEL_TEXTURE, x,       y+b,     b,  ih, 0,     b,     b,    t-b*2,t, t);
        g.m_280411_(PANEL_TEXTURE, x+w-b,   y+b,     b,  ih, br,    b,     b,    t-b*2,t, t);
        g.m_280411_(PANEL_TEXTURE, x+b,     y+b,     iw, ih, b,     b,     t-b*2,t-b*2,t,t);
        // Turned off again so later drawing is not blended by this setting.
        RenderSystem.disableBlend();
    }
}
