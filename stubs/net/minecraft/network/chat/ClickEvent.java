// Stand-in for Minecraft's ClickEvent (not served by a registry): only the members this mod calls.
package net.minecraft.network.chat;

public class ClickEvent {
    private final Action action;
    private final String value;
    public ClickEvent(Action action, String value) { this.action = action; this.value = value; }
    public Action m_130622_() { return action; }
    public Action getAction() { return action; }
    public String m_130623_() { return value; }
    public String getValue() { return value; }
    public boolean equals(Object o) { return o instanceof ClickEvent c && c.action == action && java.util.Objects.equals(c.value, value); }
    public int hashCode() { return action.hashCode() * 31 + java.util.Objects.hashCode(value); }
    /**
     * Constants carry no name or allowed-from-server flag, unlike Minecraft's enum.
     */
    public enum Action { OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE, COPY_TO_CLIPBOARD }
}
