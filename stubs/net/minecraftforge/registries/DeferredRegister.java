// Stand-in for Forge's DeferredRegister (not served by a registry): only the members this mod calls.
package net.minecraftforge.registries;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final Object registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private Supplier<RegistryBuilder<T>> registryFactory;
    private boolean seenRegisterEvent;

    private DeferredRegister(Object registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
        if (registryKey instanceof ResourceKey) ForgeRegistry.getOrCreate(registryKey);
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modid) { return new DeferredRegister<>(registry, modid); }
    public static <T> DeferredRegister<T> create(ResourceKey<?> registryKey, String modid) { return new DeferredRegister<>(registryKey, modid); }
    public static <T> DeferredRegister<T> create(ResourceLocation registryName, String modid) { return new DeferredRegister<>(registryName, modid); }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (seenRegisterEvent) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        ResourceLocation id = new ResourceLocation(modid, name);
        RegistryObject<I> ro = new RegistryObject<>(id, registryKey);
        for (RegistryObject<T> e : entries.keySet())
            if (e.getId().equals(id)) throw new IllegalArgumentException("Duplicate registration " + name);
        entries.put((RegistryObject<T>) ro, sup);
        return ro;
    }

    public Supplier<IForgeRegistry<T>> makeRegistry(Supplier<RegistryBuilder<T>> sup) {
        // Forge's class also refuses a second makeRegistry call. Here, a repeat call just replaces
        // the factory.
        if (!(registryKey instanceof ResourceLocation)) throw new IllegalStateException("makeRegistry needs a DeferredRegister created with a registry name");
        registryFactory = sup;
        return () -> {
            @SuppressWarnings("unchecked") IForgeRegistry<T> r = (IForgeRegistry<T>) ForgeRegistry.lookup(registryKey);
            return r;
        };
    }

    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
        if (registryFactory != null) bus.addListener(EventPriority.NORMAL, false, NewRegistryEvent.class, e -> {
            RegistryBuilder<T> b = registryFactory.get();
            if (b.name == null) b.setName((ResourceLocation) registryKey);
            e.create(b);
        });
    }

    private void addEntries(RegisterEvent event) {
        ForgeRegistry<T> reg = ForgeRegistry.getOrCreate(registryKey);
        if (event.getForgeRegistry() != reg) return;
        seenRegisterEvent = true;
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet())
            reg.register(e.getKey().getId(), e.getValue().get());
    }

}
