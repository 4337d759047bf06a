// Stand-in for Registrate's RegistryEntry (not served by a registry): only the members this mod calls.
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public class RegistryEntry<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final Supplier<? extends T> factory;
    private T value;

    public RegistryEntry(ResourceLocation id, Supplier<? extends T> factory) { this.id = id; this.factory = factory; }

    public T get() {
        // Built here by the factory on first get; Registrate's reads the registered object and
        // throws while it is absent.
        if (value == null) value = factory.get();
        return value;
    }

    public ResourceLocation getId() { return id; }

    public boolean is(Object other) { return other != null && other == get(); }
}
