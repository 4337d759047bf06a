// Stand-in for Minecraft's MinecartItem (not served by a registry): only the members this mod calls.
package net.minecraft.world.item;

/**
 * Unlike Minecraft's, it places no minecart when used on a rail.
 */
public class MinecartItem extends Item {
    public MinecartItem(Properties p) { super(p); }
}
