// Stand-in for Minecraft's StateHolder (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.block.state;

import java.util.*;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O f_61112_;
    private final Map<Property<?>, Comparable<?>> values;
    Map<Map<Property<?>, Comparable<?>>, S> table = Map.of();
    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) { f_61112_ = owner; this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values)); }
    public boolean m_61138_(Property<?> p) { return values.containsKey(p); }
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + f_61112_);
        return p.m_61709_().cast(v);
    }
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> p, V v) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + f_61112_);
        Map<Property<?>, Comparable<?>> key = new HashMap<>(values); key.put(p, v);
        // Even an unchanged value is looked up in the table, so a holder still holding the empty
        // default table always throws; Minecraft returns the holder itself when the value is
        // unchanged.
        S s = table.get(key);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + p + " to " + v + " on " + f_61112_ + ", it is not an allowed value");
        return s;
    }
    public Collection<Property<?>> m_61147_() { return values.keySet(); }
    public String toString() {
        StringBuilder b = new StringBuilder(String.valueOf(f_61112_));
        if (!values.isEmpty()) { StringJoiner j = new StringJoiner(",", "[", "]"); values.forEach((p, v) -> j.add(p.m_61708_() + "=" + name(p, v))); b.append(j); }
        return b.toString();
    }
    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> p, Comparable<?> v) { return p.m_6940_((T) v); }
}
