// Stand-in for Minecraft's Component (not served by a registry): only the members this mod calls.
package net.minecraft.network.chat;

import java.util.*;
import java.util.function.BiConsumer;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
    // Translation table (key -> pattern); the host fills it from lang files. Missing keys render as the key.
    Map<String, String> TRANSLATIONS = new java.util.concurrent.ConcurrentHashMap<>();

    Style m_7383_();
    default Style getStyle() { return m_7383_(); }
    List<Component> m_7360_();
    default List<Component> getSiblings() { return m_7360_(); }
    // Text of this component alone (no siblings).
    String contents();
    default String getString() { StringBuilder b = new StringBuilder(); visit(Style.EMPTY, (s, t) -> b.append(t)); return b.toString(); }
    default String m_130668_(int max) { String s = getString(); return s.length() <= max ? s : s.substring(0, max); }
    default void visit(Style parent, BiConsumer<Style, String> out) {
        Style st = m_7383_().m_131146_(parent);
        String c = contents();
        if (!c.isEmpty()) out.accept(st, c);
        for (Component s : m_7360_()) s.visit(st, out);
    }
    MutableComponent m_6879_();
    default MutableComponent plainCopy() { return m_6879_(); }
    /**
     * Siblings are copied recursively here, while Minecraft's copy puts the same sibling objects
     * into a new list.
     */
    default MutableComponent m_6881_() { MutableComponent c = m_6879_().m_6270_(m_7383_()); for (Component s : m_7360_()) c.m_7220_(s.m_6881_()); return c; }
    default MutableComponent copy() { return m_6881_(); }
    default FormattedCharSequence m_7532_() {
        List<FormattedCharSequence> parts = new ArrayList<>();
        visit(Style.EMPTY, (s, t) -> parts.add(FormattedCharSequence.m_13714_(t, s)));
        return FormattedCharSequence.m_13722_(parts);
    }
    default FormattedCharSequence getVisualOrderText() { return m_7532_(); }

    static MutableComponent m_237113_(String text) { return MutableComponent.literalOf(text); }
    static MutableComponent literal(String text) { return m_237113_(text); }
    static MutableComponent m_237115_(String key) { return MutableComponent.translatableOf(key, new Object[0]); }
    static MutableComponent translatable(String key) { return m_237115_(key); }
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.translatableOf(key, args); }
    static MutableComponent translatable(String key, Object... args) { return m_237110_(key, args); }
    static MutableComponent m_237119_() { return MutableComponent.literalOf(""); }
    static MutableComponent empty() { return m_237119_(); }
}
