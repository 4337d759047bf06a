// Stand-in for Minecraft's StateDefinition (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.block.state;

import java.util.*;
import java.util.function.Function;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    public interface Factory<O, S> { S create(O owner, Map<Property<?>, Comparable<?>> values); }
    private final O owner;
    private final Map<String, Property<?>> properties;
    private final List<S> states;

    protected StateDefinition(Function<O, S> unusedDefault, O owner, Factory<O, S> factory, Map<String, Property<?>> props) {
        // Properties keep the order they were added in; Minecraft sorts them by name, which also
        // decides the order of the states and so which state m_61090_ returns.
        this.owner = owner; this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(props));
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>(); combos.add(new LinkedHashMap<>());
        for (Property<?> p : props.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos) for (Comparable<?> v : p.m_6908_()) { Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c); m.put(p, v); next.add(m); }
            combos = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> table = new HashMap<>(); List<S> list = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> c : combos) { S s = factory.create(owner, c); table.put(new HashMap<>(c), s); list.add(s); }
        for (S s : list) s.table = table;
        states = Collections.unmodifiableList(list);
    }
    public S m_61090_() { return states.get(0); }
    public List<S> m_61056_() { return states; }
    public Property<?> m_61081_(String name) { return properties.get(name); }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();
        public Builder(O owner) { this.owner = owner; }
        /**
         * Only duplicate names are rejected here; Minecraft also rejects malformed names and
         * properties with a single value.
         */
        public Builder<O, S> m_61104_(Property<?>... ps) {
            for (Property<?> p : ps) {
                if (properties.containsKey(p.m_61708_())) throw new IllegalArgumentException(owner + " has duplicate property " + p.m_61708_());
                properties.put(p.m_61708_(), p);
            }
            return this;
        }
        public StateDefinition<O, S> m_61101_(Function<O, S> def, Factory<O, S> factory) { return new StateDefinition<>(def, owner, factory, properties); }
    }
}
