// Stand-in for Forge's GameData (not served by a registry): only the members this mod calls.
package net.minecraftforge.registries;

import java.util.Objects;
import net.minecraftforge.eventbus.api.IEventBus;

public class GameData {
    // the loader's registry phase: new registries first, then one RegisterEvent per registry in creation order
    public static void postRegisterEvents(IEventBus modBus) {
        Objects.requireNonNull(ForgeRegistries.BLOCKS);
        modBus.post(new NewRegistryEvent());
        for (ForgeRegistry<?> r : ForgeRegistry.all()) modBus.post(new RegisterEvent(r));
    }
}
