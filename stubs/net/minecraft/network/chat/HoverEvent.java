// Stand-in for Minecraft's HoverEvent (not served by a registry): only the members this mod calls.
package net.minecraft.network.chat;

public class HoverEvent {
    private final Action<?> action;
    private final Object value;
    public <T> HoverEvent(Action<T> action, T value) { this.action = action; this.value = value; }
    public Action<?> m_130820_() { return action; }
    @SuppressWarnings("unchecked")
    public <T> T m_130823_(Action<T> a) { return action == a ? (T) value : null; }
    public boolean equals(Object o) { return o instanceof HoverEvent h && h.action == action && java.util.Objects.equals(h.value, value); }
    public int hashCode() { return action.hashCode() * 31 + java.util.Objects.hashCode(value); }
    /**
     * Only show_text is defined in this stub, while Minecraft's HoverEvent.Action also has
     * show_item and show_entity.
     */
    public static class Action<T> {
        public static final Action<Component> f_130831_ = new Action<>("show_text");
        public static final Action<Component> SHOW_TEXT = f_130831_;
        private final String name;
        private Action(String name) { this.name = name; }
        public String m_130824_() { return name; }
        public String toString() { return "<action " + name + ">"; }
    }
}
