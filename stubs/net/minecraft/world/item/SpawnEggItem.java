// Stand-in for Minecraft's SpawnEggItem (not served by a registry): only the members this mod calls.
package net.minecraft.world.item;

/**
 * Unlike Minecraft's, it holds no entity type and spawns nothing.
 */
public class SpawnEggItem extends Item {
    public SpawnEggItem(Properties p) { super(p); }
}
