// Stand-in for Forge's NewRegistryEvent (not served by a registry): only the members this mod calls.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraftforge.eventbus.api.Event;

public class NewRegistryEvent extends Event {
    @SuppressWarnings("unchecked")
    public <V> Supplier<IForgeRegistry<V>> create(RegistryBuilder<V> builder) {
        ForgeRegistry<?> r = ForgeRegistry.ALL.get(builder.name);
        ForgeRegistry<V> reg = r != null ? (ForgeRegistry<V>) r : new ForgeRegistry<>(builder.name, builder.defaultKey);
        return () -> reg;
    }
}
