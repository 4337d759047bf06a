// Stand-in for Minecraft's Style (not served by a registry): only the members this mod calls.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

/**
 * This stub holds no insertion text or font, which Minecraft's Style also carries, so equals and
 * m_131146_ ignore them.
 */
public final class Style {
    public static final Style f_131099_ = new Style(null, null, null, null, null, null, null, null);
    public static final Style EMPTY = f_131099_;
    private final TextColor color;
    private final Boolean bold, italic, underlined, strikethrough, obfuscated;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;
    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated, ClickEvent click, HoverEvent hover) {
        this.color = color; this.bold = bold; this.italic = italic; this.underlined = underlined; this.strikethrough = strikethrough;
        this.obfuscated = obfuscated; this.clickEvent = click; this.hoverEvent = hover;
    }
    public TextColor m_131135_() { return color; }
    public TextColor getColor() { return color; }
    public boolean m_131154_() { return bold == Boolean.TRUE; }
    public boolean isBold() { return m_131154_(); }
    public boolean m_131161_() { return italic == Boolean.TRUE; }
    public boolean isItalic() { return m_131161_(); }
    public boolean m_131171_() { return underlined == Boolean.TRUE; }
    public boolean m_131168_() { return strikethrough == Boolean.TRUE; }
    public boolean m_131176_() { return obfuscated == Boolean.TRUE; }
    public ClickEvent m_131182_() { return clickEvent; }
    public ClickEvent getClickEvent() { return clickEvent; }
    public HoverEvent m_131186_() { return hoverEvent; }
    public HoverEvent getHoverEvent() { return hoverEvent; }
    public boolean m_131179_() { return this.equals(EMPTY); }
    public boolean isEmpty() { return m_131179_(); }

    public Style m_131148_(TextColor c) { return new Style(c, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent); }
    public Style withColor(TextColor c) { return m_131148_(c); }
    public Style m_131140_(ChatFormatting f) { return m_131148_(f == null ? null : TextColor.m_131270_(f)); }
    public Style withColor(ChatFormatting f) { return m_131140_(f); }
    public Style m_178520_(int rgb) { return m_131148_(TextColor.m_131266_(rgb)); }
    public Style withColor(int rgb) { return m_178520_(rgb); }
    public Style m_131136_(Boolean b) { return new Style(color, b, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent); }
    public Style withBold(Boolean b) { return m_131136_(b); }
    public Style m_131155_(Boolean b) { return new Style(color, bold, b, underlined, strikethrough, obfuscated, clickEvent, hoverEvent); }
    public Style withItalic(Boolean b) { return m_131155_(b); }
    public Style m_131162_(Boolean b) { return new Style(color, bold, italic, b, strikethrough, obfuscated, clickEvent, hoverEvent); }
    public Style withUnderlined(Boolean b) { return m_131162_(b); }
    public Style m_178522_(Boolean b) { return new Style(color, bold, italic, underlined, b, obfuscated, clickEvent, hoverEvent); }
    public Style m_178524_(Boolean b) { return new Style(color, bold, italic, underlined, strikethrough, b, clickEvent, hoverEvent); }
    public Style m_131142_(ClickEvent e) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, e, hoverEvent); }
    public Style withClickEvent(ClickEvent e) { return m_131142_(e); }
    public Style m_131144_(HoverEvent e) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, e); }
    public Style withHoverEvent(HoverEvent e) { return m_131144_(e); }
    public Style m_131157_(ChatFormatting f) {
        return switch (f) {
            case BOLD -> m_131136_(true); case ITALIC -> m_131155_(true); case UNDERLINE -> m_131162_(true);
            case STRIKETHROUGH -> m_178522_(true); case OBFUSCATED -> m_178524_(true); case RESET -> EMPTY;
            default -> m_131140_(f);
        };
    }
    public Style applyFormat(ChatFormatting f) { return m_131157_(f); }
    public Style m_131152_(ChatFormatting... fs) { Style s = this; for (ChatFormatting f : fs) s = s.m_131157_(f); return s; }
    // Fills this style's unset values from the parent.
    public Style m_131146_(Style p) {
        if (this == EMPTY) return p;
        if (p == EMPTY) return this;
        return new Style(color != null ? color : p.color, bold != null ? bold : p.bold, italic != null ? italic : p.italic,
            underlined != null ? underlined : p.underlined, strikethrough != null ? strikethrough : p.strikethrough,
            obfuscated != null ? obfuscated : p.obfuscated, clickEvent != null ? clickEvent : p.clickEvent, hoverEvent != null ? hoverEvent : p.hoverEvent);
    }
    public Style applyTo(Style p) { return m_131146_(p); }
    public boolean equals(Object o) {
        return this == o || o instanceof Style s && Objects.equals(s.color, color) && Objects.equals(s.bold, bold) && Objects.equals(s.italic, italic)
            && Objects.equals(s.underlined, underlined) && Objects.equals(s.strikethrough, strikethrough) && Objects.equals(s.obfuscated, obfuscated)
            && Objects.equals(s.clickEvent, clickEvent) && Objects.equals(s.hoverEvent, hoverEvent);
    }
    public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent); }
    public String toString() { return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", click=" + clickEvent + "}"; }
}
