// Stand-in for Forge's IClientItemExtensions (not served by a registry): only the members this mod calls.
package net.minecraftforge.client.extensions.common;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    /**
     * Null here; Forge's default returns the BlockEntityWithoutLevelRenderer.
     */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() { return null; }

    // The extension an item hands out from initializeClient, asked once per item.
    static IClientItemExtensions of(Item item) {
        synchronized (Cache.BY_ITEM) {
            return Cache.BY_ITEM.computeIfAbsent(item, i -> {
                IClientItemExtensions[] got = {DEFAULT};
                i.initializeClient(ext -> got[0] = ext);
                return got[0];
            });
        }
    }

    final class Cache { static final Map<Item, IClientItemExtensions> BY_ITEM = new WeakHashMap<>(); }
}
