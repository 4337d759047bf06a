// Stand-in for Minecraft's MutableComponent (not served by a registry): only the members this mod calls.
package net.minecraft.network.chat;

import java.util.*;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String literal, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;
    private MutableComponent(String literal, String key, Object[] args) { this.literal = literal; this.key = key; this.args = args; }
    static MutableComponent literalOf(String text) { return new MutableComponent(text, null, null); }
    static MutableComponent translatableOf(String key, Object[] args) { return new MutableComponent(null, key, args); }

    public String getKey() { return key; }
    public Object[] getArgs() { return args == null ? new Object[0] : args; }
    public Style m_7383_() { return style; }
    public List<Component> m_7360_() { return siblings; }
    public String contents() {
        if (literal != null) return literal;
        String pattern = TRANSLATIONS.getOrDefault(key, key);
        StringBuilder b = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { b.append(c); continue; }
            char d = pattern.charAt(i + 1);
            if (d == '%') { b.append('%'); i++; continue; }
            int j = i + 1, idx = -1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (j > i + 1 && pattern.startsWith("$s", j)) { idx = Integer.parseInt(pattern.substring(i + 1, j)) - 1; i = j + 1; }
            else if (d == 's') { idx = next++; i++; }
            else { b.append(c); continue; }
            Object a = args != null && idx >= 0 && idx < args.length ? args[idx] : "";
            // Component arguments are flattened to plain text here, so their own styles are lost,
            // while Minecraft inserts them as styled parts.
            b.append(a instanceof Component comp ? comp.getString() : String.valueOf(a));
        }
        return b.toString();
    }
    public MutableComponent m_6879_() { return new MutableComponent(literal, key, args == null ? null : args.clone()); }

    public MutableComponent m_6270_(Style s) { style = s; return this; }
    public MutableComponent setStyle(Style s) { return m_6270_(s); }
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    public MutableComponent append(Component c) { return m_7220_(c); }
    public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); }
    public MutableComponent append(String s) { return m_130946_(s); }
    public MutableComponent m_130938_(UnaryOperator<Style> op) { return m_6270_(op.apply(style)); }
    public MutableComponent withStyle(UnaryOperator<Style> op) { return m_130938_(op); }
    public MutableComponent m_130948_(Style s) { return m_6270_(s.m_131146_(style)); }
    public MutableComponent withStyle(Style s) { return m_130948_(s); }
    public MutableComponent m_130940_(ChatFormatting f) { return m_6270_(style.m_131157_(f)); }
    public MutableComponent withStyle(ChatFormatting f) { return m_130940_(f); }
    public MutableComponent m_130944_(ChatFormatting... fs) { return m_6270_(style.m_131152_(fs)); }
    public MutableComponent withStyle(ChatFormatting... fs) { return m_130944_(fs); }
    public MutableComponent m_130939_(ChatFormatting... fs) { return m_130944_(fs); }

    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent m && Objects.equals(m.literal, literal) && Objects.equals(m.key, key)
            && Arrays.equals(m.args, args) && m.style.equals(style) && m.siblings.equals(siblings);
    }
    public int hashCode() { return Objects.hash(literal, key, Arrays.hashCode(args), style, siblings); }
    public String toString() { return literal != null ? "literal{" + literal + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
