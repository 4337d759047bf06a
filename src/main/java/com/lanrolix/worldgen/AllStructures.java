/*
 * Declares the mod's structure types in a deferred register and hooks them into an event bus. The
 * abandoned_gate type returns AbandonedGateStructure.CODEC, which decodes that structure's
 * definitions.
 */
package com.lanrolix.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class AllStructures {

    /**
     * Structure types are registered under the lanrolix namespace.
     */
    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.f_256938_, "lanrolix");

    public static final RegistryObject<StructureType<AbandonedGateStructure>> ABANDONED_GATE =
            STRUCTURE_TYPES.register("abandoned_gate", () -> () -> AbandonedGateStructure.CODEC);

    /**
     * Call this with the mod event bus during setup so the deferred entries are registered before
     * ABANDONED_GATE.get() is used.
     */
    public static void register(IEventBus eventBus) {
        STRUCTURE_TYPES.register(eventBus);
    }
}
