// Stand-in for Minecraft's EditBox (not served by a registry): only the members this mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String m_94155_() { return value; }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) { value = value.substring(0, length); cursor = Math.min(cursor, length); changed(); }
    }

    public void m_94151_(Consumer<String> responder) { this.responder = responder; }
    public void m_257771_(Component hint) { this.hint = hint; }
    public void m_94182_(boolean bordered) { this.bordered = bordered; }
    public void m_94202_(int color) { this.textColor = color; }

    private void changed() { if (responder != null) responder.accept(value); }

    public void m_94164_(String text) {
        StringBuilder ok = new StringBuilder();
        for (char c : text.toCharArray()) if (c >= ' ' && c != 127 && c != '\u00a7') ok.append(c);
        String ins = ok.toString();
        int room = maxLength - value.length();
        if (ins.length() > room) ins = ins.substring(0, Math.max(0, room));
        value = value.substring(0, cursor) + ins + value.substring(cursor);
        cursor += ins.length();
        changed();
    }

    @Override public boolean m_5534_(char c, int modifiers) {
        if (!m_93696_() || !f_93624_ || !f_93623_ || c < ' ' || c == 127 || c == '\u00a7') return false;
        m_94164_(Character.toString(c));
        return true;
    }

    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only single-character deletes and caret moves are handled. There is no selection,
        // clipboard or word jump, which Minecraft's EditBox supports.
        if (!m_93696_() || !f_93624_ || !f_93623_) return false;
        switch (keyCode) {
            case 259 -> { if (cursor > 0) { value = value.substring(0, cursor - 1) + value.substring(cursor); cursor--; changed(); } }
            case 261 -> { if (cursor < value.length()) { value = value.substring(0, cursor) + value.substring(cursor + 1); changed(); } }
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93624_) return false;
        boolean inside = mouseX >= m_252754_() && mouseX < m_252754_() + f_93618_ && mouseY >= m_252907_() && mouseY < m_252907_() + f_93619_;
        m_93692_(inside);
        if (inside && button == 0) {
            // The caret is measured from the first character, because this stub has no horizontal
            // scroll, while Minecraft offsets by the first visible character.
            int rel = (int) mouseX - m_252754_() - (bordered ? 4 : 0);
            int n = 0;
            while (n < value.length() && font.m_92895_(value.substring(0, n + 1)) <= rel) n++;
            cursor = n;
            return true;
        }
        return false;
    }

    /**
     * Draws nothing here, not even the border, text or hint, which Minecraft's EditBox renders.
     */
    @Override protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}
}
