// Stand-in for Minecraft's IntegerProperty (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.*;
import java.util.stream.*;

public class IntegerProperty extends Property<Integer> {
    private final List<Integer> values;
    public final int min, max;
    protected IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        // One message covers both failures; Minecraft's IntegerProperty words the two range errors
        // separately.
        if (min < 0 || max <= min) throw new IllegalArgumentException("Bad range for " + name);
        this.min = min; this.max = max;
        values = IntStream.rangeClosed(min, max).boxed().collect(Collectors.toUnmodifiableList());
    }
    public static IntegerProperty m_61631_(String name, int min, int max) { return new IntegerProperty(name, min, max); }
    public Collection<Integer> m_6908_() { return values; }
    public String m_6940_(Integer v) { return v.toString(); }
    public Optional<Integer> m_6215_(String s) {
        try { int v = Integer.parseInt(s); return v >= min && v <= max ? Optional.of(v) : Optional.empty(); } catch (NumberFormatException e) { return Optional.empty(); }
    }
}
