// Stand-in for Minecraft's Button (not served by a registry): only the members this mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Button extends AbstractWidget {
    public static final CreateNarration f_252438_ = Supplier::get;
    protected final OnPress f_93717_;
    protected final CreateNarration f_252794_;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.f_93717_ = onPress;
        this.f_252794_ = narration;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void m_5691_() { f_93717_.m_93750_(this); }

    @Override public void m_5716_(double mouseX, double mouseY) { m_5691_(); }

    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The matched keys press the button without a click sound in this stub, while Minecraft
        // plays one first.
        if (!f_93623_ || !f_93624_ || (keyCode != 257 && keyCode != 32 && keyCode != 335)) return false;
        m_5691_();
        return true;
    }

    @Override protected void m_168797_(NarrationElementOutput output) {}

    public interface OnPress { void m_93750_(Button button); }

    public interface CreateNarration { MutableComponent m_253229_(Supplier<MutableComponent> defaultNarration); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder m_252794_(int x, int y) { this.x = x; this.y = y; return this; }
        public Builder m_253046_(int width, int height) { this.width = width; this.height = height; return this; }
        public Builder m_252987_(int x, int y, int width, int height) { return m_252794_(x, y).m_253046_(width, height); }
        public Button m_253136_() { return new Button(x, y, width, height, message, onPress, f_252438_); }
    }
}
