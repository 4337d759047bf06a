// Stand-in for Forge's RegisterEvent (not served by a registry): only the members this mod calls.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ForgeRegistry<?> registry;
    public RegisterEvent(ForgeRegistry<?> registry) { this.registry = registry; }
    public Object getRegistryKey() { return registry.getRegistryKey(); }
    /**
     * Never null here, whereas Forge gives null when the event's registry is not a Forge registry.
     */
    public IForgeRegistry<?> getForgeRegistry() { return registry; }

    @SuppressWarnings("unchecked")
    public <T> void register(Object registryKey, ResourceLocation name, Supplier<T> valueSupplier) {
        if (ForgeRegistry.lookup(registryKey) == registry) ((ForgeRegistry<T>) registry).register(name, valueSupplier.get());
    }
}
