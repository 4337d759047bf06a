// Stand-in for Minecraft's FormattedCharSequence (not served by a registry): only the members this mod calls.
package net.minecraft.util;

import java.util.List;
import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence f_13691_ = sink -> true;
    boolean m_13731_(FormattedCharSink sink);
    default boolean accept(FormattedCharSink sink) { return m_13731_(sink); }
    static FormattedCharSequence m_13714_(String text, Style style) {
        // The sink index counts code points here; the game passes char positions, so indexes
        // differ after a surrogate pair.
        return sink -> { for (int i = 0, n = 0; i < text.length(); n++) { int cp = text.codePointAt(i); if (!sink.m_6411_(n, style, cp)) return false; i += Character.charCount(cp); } return true; };
    }
    static FormattedCharSequence forward(String text, Style style) { return m_13714_(text, style); }
    static FormattedCharSequence m_13722_(List<FormattedCharSequence> parts) {
        return sink -> { for (FormattedCharSequence p : parts) if (!p.m_13731_(sink)) return false; return true; };
    }
    static FormattedCharSequence composite(List<FormattedCharSequence> parts) { return m_13722_(parts); }
    // Plain text of the sequence.
    default String text() { StringBuilder b = new StringBuilder(); m_13731_((i, s, cp) -> { b.appendCodePoint(cp); return true; }); return b.toString(); }
}
