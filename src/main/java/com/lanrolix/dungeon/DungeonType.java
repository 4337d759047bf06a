/*
 * Defines dungeon kinds, each carrying a lowercase string name, a chat formatting and a packed RGB
 * color; the name is exposed through StringRepresentable and is the key that byName resolves back
 * to a constant, so the two must stay in sync.
 */
package com.lanrolix.dungeon;

import net.minecraft.ChatFormatting;
import net.minecraft.util.StringRepresentable;

public enum DungeonType implements StringRepresentable {

    // ── Standard ──────────────────────────────────────────────────────────────
    STANDARD("standard", ChatFormatting.GOLD, 0xFFAA00);

    // ── Fields ────────────────────────────────────────────────────────────────

    private final String name;
    private final ChatFormatting chatColor;
    /** Packed RGB color (0xRRGGBB). */
    private final int color;

    DungeonType(String name, ChatFormatting chatColor, int color) {
        this.name       = name;
        this.chatColor  = chatColor;
        this.color      = color;
    }

    // ── StringRepresentable ───────────────────────────────────────────────────

    @Override
    public String m_7912_() {
        // The string form reported through StringRepresentable, identical to what byName compares
        // against.
        return name;
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    public ChatFormatting getChatColor() {
        return chatColor;
    }

    /** Packed 0xRRGGBB color. */
    public int getColor() {
        return color;
    }

    // ── Lookup ────────────────────────────────────────────────────────────────

    /** Returns the type with the given name, or STANDARD if none matches. */
    public static DungeonType byName(String name) {
        for (DungeonType t : values()) {
            // Matching is exact and case-sensitive, so "Standard" finds nothing; a null argument
            // also finds nothing, because equals is called on the stored name.
            if (t.name.equals(name)) return t;
        }
        return STANDARD;
    }

}
