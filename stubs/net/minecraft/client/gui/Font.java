// Stand-in for Minecraft's Font (not served by a registry): only the members this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

/**
 * Lays out text on a fixed grid and draws nothing, unlike Minecraft's Font, which measures each
 * glyph and renders it.
 */
public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9;
    public final int f_92714_ = 9;

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    // Plain metrics: every visible char is 6 wide, and a section sign with its code char is 0 wide.
    public int m_92895_(String text) {
        if (text == null) return 0;
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) { i++; continue; }
            w += CHAR_WIDTH;
        }
        return w;
    }

    public int m_92852_(Component text) { return m_92895_(text.getString()); }

    public int m_92724_(FormattedCharSequence text) { return m_92895_(text.text()); }

    /**
     * Each wrapped line gets the empty style here, so the component's colors and formatting are
     * dropped, while Minecraft keeps them on every line.
     */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        if (text.getString().isEmpty()) return out;
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                String cand = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && m_92895_(cand) > maxWidth) {
                    out.add(plain(line.toString()));
                    line.setLength(0);
                    cand = word;
                }
                while (m_92895_(cand) > maxWidth && cand.length() > 1) {
                    int n = 1;
                    while (n < cand.length() && m_92895_(cand.substring(0, n + 1)) <= maxWidth) n++;
                    out.add(plain(cand.substring(0, n)));
                    cand = cand.substring(n);
                }
                line.setLength(0);
                line.append(cand);
            }
            out.add(plain(line.toString()));
        }
        return out;
    }

    private static FormattedCharSequence plain(String text) { return FormattedCharSequence.m_13714_(text, Style.f_131099_); }

    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffer, DisplayMode mode, int background, int light) {
        return (int) x + m_92852_(text) + (shadow ? 1 : 0);
    }

    public int m_272191_(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffer, DisplayMode mode, int background, int light) {
        return (int) x + m_92724_(text) + (shadow ? 1 : 0);
    }
}
