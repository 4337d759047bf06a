// Stand-in for Forge's RegistryObject (not served by a registry): only the members this mod calls.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final Object registryKey;
    private T value;

    RegistryObject(ResourceLocation id, Object registryKey) {
        this.id = id;
        this.registryKey = registryKey;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, registry);
    }

    @SuppressWarnings("unchecked")
    private T resolve() {
        // Looked up lazily and kept once found, whereas Forge refreshes the value each time the
        // registry is updated.
        if (value == null) {
            ForgeRegistry<?> r = ForgeRegistry.lookup(registryKey);
            if (r != null && r.containsKey(id)) value = (T) r.getValue(id);
        }
        return value;
    }

    @Override
    public T get() { return Objects.requireNonNull(resolve(), () -> "Registry Object not present: " + id); }
    public ResourceLocation getId() { return id; }
    @Override public String toString() { return "RegistryObject[" + id + "]"; }
}
