/*
 * Declares the mod's sound events as static RegistryObject fields, each created through
 * registerSoundEvent. It also exposes register so the deferred register can be attached to an
 * event bus.
 */
package com.lanrolix.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Sound events are registered lazily through Forge's deferred register under the "lanrolix"
 * namespace. Each name must match an entry in the mod's sounds.json.
 */
public class ModSounds {
    /**
     * Static fields are initialized in declaration order, so SOUND_EVENTS must stay above the
     * fields below it, or registerSoundEvent would see null.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "lanrolix");

    public static final RegistryObject<SoundEvent> DIALOG_BLIP =
        registerSoundEvent("dialog_blip");

    public static final RegistryObject<SoundEvent> MAESTRO_FROGPORT_PLACE =
        registerSoundEvent("maestro_frogport_place");

    public static final RegistryObject<SoundEvent> MAESTRO_WAND_START =
        registerSoundEvent("maestro_wand_start");

    public static final RegistryObject<SoundEvent> MAESTRO_WAND_HIT =
        registerSoundEvent("maestro_wand_hit");

    public static final RegistryObject<SoundEvent> GATLING_GUN_FIRE =
        registerSoundEvent("gatling_gun_fire");

    public static final RegistryObject<SoundEvent> DUNGEON_MUSIC_1 =
        registerSoundEvent("dungeon_music_1");

    private static RegistryObject<SoundEvent> registerSoundEvent(String name) {
        ResourceLocation id = new ResourceLocation("lanrolix", name);
        // The name is both the registry key and the path of id, so each sound ends up as
        // lanrolix:<name>. The supplier runs only when the registry fires.
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(id));
    }

    /**
     * None of the RegistryObjects above resolve until this attaches SOUND_EVENTS to the bus.
     */
    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
