// Stand-in for Minecraft's BooleanProperty (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.*;

public class BooleanProperty extends Property<Boolean> {
    private static final List<Boolean> VALUES = List.of(true, false);
    protected BooleanProperty(String name) { super(name, Boolean.class); }
    public static BooleanProperty m_61465_(String name) { return new BooleanProperty(name); }
    public Collection<Boolean> m_6908_() { return VALUES; }
    public String m_6940_(Boolean v) { return v.toString(); }
    public Optional<Boolean> m_6215_(String s) { return "true".equals(s) || "false".equals(s) ? Optional.of(Boolean.parseBoolean(s)) : Optional.empty(); }
}
