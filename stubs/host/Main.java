// Stand-in for Minecraft's launcher (not served by a registry): the example start; loads the mod, starts the server with one player, ticks and prints what was registered.
package host;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.registries.ForgeRegistry;

public final class Main {
    public static void main(String[] args) {
        Host host = Host.get();
        host.tick(20);
        System.out.println("Loaded mods: " + host.mods.size() + ", event subscribers: " + host.subscribers.size());
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) {
            long own = registry.getKeys().stream().filter(id -> id.m_135827_().equals("lanrolix")).count();
            if (own > 0) System.out.println(registry.getRegistryKey() + ": " + own + " " + registry.getKeys().stream().filter(id -> id.m_135827_().equals("lanrolix")).toList());
        }
        for (ServerLevel level : host.server.m_129785_()) System.out.println("Level " + level.m_46472_().m_135782_() + " at game time " + level.m_46467_());
        System.out.println("Player " + host.player.m_36316_().getName() + " joined at " + host.player.m_20183_());
    }
}
