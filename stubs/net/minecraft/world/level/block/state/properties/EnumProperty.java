// Stand-in for Minecraft's EnumProperty (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.*;
import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final List<T> values;
    /**
     * Values with clashing names aren't rejected as in Minecraft; m_6215_ then returns the first
     * match.
     */
    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) { super(name, clazz); this.values = List.copyOf(values); }
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> m_61587_(String name, Class<T> clazz) { return new EnumProperty<>(name, clazz, Arrays.asList(clazz.getEnumConstants())); }
    public Collection<T> m_6908_() { return values; }
    public String m_6940_(T v) { return v.m_7912_(); }
    public Optional<T> m_6215_(String s) { for (T v : values) if (v.m_7912_().equals(s)) return Optional.of(v); return Optional.empty(); }
}
