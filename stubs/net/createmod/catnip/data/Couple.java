// Stand-in for catnip's Couple (not served by a registry): only the members this mod calls.
package net.createmod.catnip.data;

import java.util.function.Function;

public class Couple<T> {
    protected T first, second;

    protected Couple(T first, T second) { this.first = first; this.second = second; }

    public static <T> Couple<T> create(T first, T second) { return new Couple<>(first, second); }

    public static <T> Couple<T> createWithContext(Function<Boolean, T> factory) { return create(factory.apply(true), factory.apply(false)); }

    public T get(boolean first) { return first ? this.first : second; }

    public T getFirst() { return first; }

    public T getSecond() { return second; }

    public void set(boolean first, T value) { if (first) this.first = value; else second = value; }
}
