package com.lanrolix.age;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryBuilder;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registry for all Age implementations.
 * Uses Forge's DeferredRegister pattern.
 */
public class AgeRegistry {

    public static final ResourceLocation REGISTRY_NAME = new ResourceLocation("lanrolix", "ages");

    public static final DeferredRegister<Age> AGES = DeferredRegister.create(REGISTRY_NAME, "lanrolix");

    private static Supplier<IForgeRegistry<Age>> REGISTRY;

    // ===== AGE INSTANCES =====
    public static final RegistryObject<Age> LANROLIX_AGE =
            AGES.register("lanrolix_age", LanrolixAgeImpl::new);

    /**
     * Call this in your main mod constructor.
     */
    public static void register(IEventBus eventBus) {
        // makeRegistry comes before AGES.register so the custom registry exists once the bus
        // starts registering entries.
        AGES.makeRegistry(() -> new RegistryBuilder()
                .setName(REGISTRY_NAME)
                .setDefaultKey(new ResourceLocation("lanrolix", "none")));
        AGES.register(eventBus);
    }

    /**
     * Get all ages sorted by tier (lowest to highest)
     */
    public static List<Age> getAllAgesSorted() {
        // A fresh list is built on every call, so callers may change it freely.
        List<Age> ages = new ArrayList<>();
        // Only this age is listed. A new age has to be added here as well as registered.
        ages.add(LANROLIX_AGE.get());
        // List.sort is stable, so ages with the same tier keep the order they were added.
        ages.sort(Comparator.comparingInt(Age::getTier));
        return ages;
    }

    /**
     * Get an age by ID (only the Lanrolix Age is registered, so it is always returned)
     */
    public static Age getAge(ResourceLocation id) {
        // The id is never read. Any id, even an unknown one, returns the Lanrolix age.
        return LANROLIX_AGE.get();
    }

    /**
     * Get the first age with a specific tier
     */
    public static Optional<Age> getAgeByTier(int tier) {
        // With one age of tier 2, tier 2 gives it and every other tier gives empty.
        return getAllAgesSorted().stream()
                .filter(age -> age.getTier() == tier)
                .findFirst();
    }

    /**
     * Get the first age with a tier above the given one
     */
    public static Optional<Age> getNextAge(int currentTier) {
        // The comparison is strict: currentTier 1 gives the Lanrolix age (tier 2), and currentTier
        // 2 gives empty.
        return getAllAgesSorted().stream()
                .filter(age -> age.getTier() > currentTier)
                .findFirst();
    }
}
