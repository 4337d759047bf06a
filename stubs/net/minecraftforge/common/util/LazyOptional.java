// Stand-in for Forge's LazyOptional (not served by a registry): only the members this mod calls.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private final Supplier<? extends T> supplier;
    private T value;

    private LazyOptional(Supplier<? extends T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(Supplier<? extends T> supplier) { return new LazyOptional<>(supplier); }

    // the value is made on first use and kept
    public synchronized Optional<T> resolveOptional() {
        if (value == null && supplier != null) value = supplier.get();
        return Optional.ofNullable(value);
    }
}
